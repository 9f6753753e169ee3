/*
 * Encodes bytes as standard Base64 on a single line, using Android's Base64.
 */
package cn.com.jalvetix.utils;

import android.util.Base64;

public class MyBase64 {

    /**
     * Base64 text on one line, without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
