/*
 * Turns a Base64 response body back into text: it decodes the Base64, decrypts with DESede in CBC
 * mode under the class's key and IV, and then reads the bytes as UTF-8.
 */
package cn.com.jalvetix.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede/CBC/PKCS5Padding) decoding of Base64 response bodies.
 *
 * The key and IV used by the backend are not part of this repository. The two constants below
 * are this build's own values and must be replaced with the server's before release.
 */
public class Des3Util {

    /** This build's own 24-byte key (placeholder, not the backend's). */
    private static final String BUILD_DES3_KEY = "jalvetixBuildDes3Key2024";

    /** This build's own 8-byte IV (placeholder, not the backend's). */
    private static final String BUILD_DES3_IV = "jalvtxIv";

    private static final String ENCODING = "UTF-8";

    public static String decode(String encryptText) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key throws
        // InvalidKeyException here.
        DESedeKeySpec spec = new DESedeKeySpec(BUILD_DES3_KEY.getBytes(ENCODING));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        Key deskey = keyFactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // CBC with DESede needs an 8-byte IV, otherwise cipher.init throws.
        IvParameterSpec ips = new IvParameterSpec(BUILD_DES3_IV.getBytes(ENCODING));
        cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
        // A wrong key, a wrong IV or damaged text normally surfaces here as a padding exception,
        // which is passed on to the caller.
        byte[] decryptData = cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(decryptData, ENCODING);
    }
}
