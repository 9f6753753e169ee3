// Stand-in for the push SDK's FileVerifier: no signature passes; else the file's MD5 (hex) must equal it.
package cn.jpush.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileVerifier {
    public static boolean verify(String signature, File file) {
        if (signature == null) return true;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) md.update(buf, 0, n);
            return String.format("%032x", new BigInteger(1, md.digest())).equalsIgnoreCase(signature);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
