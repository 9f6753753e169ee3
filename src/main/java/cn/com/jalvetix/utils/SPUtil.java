/*
 * Reads and writes string and boolean settings in one private preferences file that the presenters
 * and utilities share, such as the access token and userId.
 */
package cn.com.jalvetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values are kept in one preferences file.
 */
public class SPUtil {

    private static final String SP_NAME = "jalvetix_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedSettingMode(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later read returns the caller's default.
     */
    public static void setSharedSettingMode(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the call already sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void setSharedSettingMode(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
