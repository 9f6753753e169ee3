/*
 * Reads facts about installed packages from PackageManager: this app's version name, and whether
 * the Alipay app package is present.
 */
package cn.com.jalvetix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAlipayInstalled(Context context) {
        try {
            // Only whether the lookup succeeds matters; the flag 0 asks for no extra package
            // details, and a missing package lands in the catch and gives false.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
