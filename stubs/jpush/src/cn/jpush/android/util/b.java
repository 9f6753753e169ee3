// Stand-in for the push SDK's obfuscated class b: c = is a permission granted to the app; w = an SDK switch, off here.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class b {
    public static boolean c(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    public static boolean w(Context context) { return false; }
}
