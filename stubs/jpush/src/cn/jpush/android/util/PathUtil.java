// Stand-in for the push SDK's PathUtil: download folders under the app's files folder.
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    public static String getRichDir(Context context) { return dir(context, "rich"); }
    public static String getApkDir(Context context) { return dir(context, "apk"); }
    public static String getResourceDir(Context context, String id) { return dir(context, "resource" + File.separator + id); }

    private static String dir(Context context, String sub) {
        return new File(context.getFilesDir(), "push" + File.separator + sub).getAbsolutePath() + File.separator;
    }
}
