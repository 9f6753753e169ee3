/*
 * Writes error and info messages to Logcat, under the fixed tag unless the caller gives one.
 */
package cn.com.jalvetix.utils;

import android.util.Log;

/**
 * Log output under one tag.
 */
public class LogUtils {

    private static final String TAG = "jalvetix";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
