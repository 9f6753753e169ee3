/*
 * Manages report files in one folder on external storage. fileFromLocalStorage reuses a file
 * already stored under the name, and otherwise calls downloadFileFromUrl, which streams the body
 * to disk and reports progress. The other helpers trim file extensions, clear files from a folder
 * and format a date offset from today.
 */
package cn.com.jalvetix.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Report files are kept under <external storage>/jalvetix_android/file/.
 */
public class FileUtils {

    private static String getFileDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/jalvetix_android/file/";
    }

    /**
     * Downloads synchronously into the report folder; call it off the main thread.
     */
    public static void downloadFileFromUrl(String url, String fileName, OnDownloadProcessListener listener) throws IOException {
        File dir = new File(getFileDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // Opening the connection does not contact the server yet; getResponseCode below sends the
        // request.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        InputStream is = null;
        OutputStream os = null;
        try {
            // Any status other than 200 ends in the catch below, which also deletes any earlier
            // file already stored under the same name.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed: " + conn.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and that -1 is what the
            // listener receives as totalSize.
            long totalSize = conn.getContentLength();
            is = conn.getInputStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long currentSize = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                currentSize += len;
                if (listener != null) {
                    // Called once per chunk of at most 8192 bytes, on the downloading thread; for
                    // example, a 20000-byte body reports 8192, 16384 and 20000 when each read
                    // fills the buffer.
                    listener.onProcess(currentSize, totalSize);
                }
            }
            os.flush();
        } catch (IOException e) {
            // A partly written file would be taken for a finished one later.
            file.delete();
            throw e;
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Gives the local copy of the file, downloading it first when it is not there yet.
     */
    public static void fileFromLocalStorage(String url, String fileName, OnFileListener listener) throws IOException {
        File file = new File(getFileDir(), fileName);
        // Only the name is checked, so any file already stored under fileName is handed back
        // without contacting url.
        if (!file.exists()) {
            downloadFileFromUrl(url, fileName, null);
        }
        // Runs on the calling thread after the download finishes; if the download throws, the
        // listener is not called.
        listener.setFile(file);
    }

    /**
     * "report.docx" -> "report".
     */
    public static String getFileNameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf(".");
        // dot > 0 keeps a name whose only dot is its first character, so ".nomedia" stays whole,
        // and "a.tar.gz" gives "a.tar".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Deletes the files of the folder that the filter accepts.
     */
    public static void delete(String dirPath, FilenameFilter filter) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles(filter);
        // listFiles returns null when the path does not exist or is not a folder.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are left in place; the deletion does not recurse.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Today plus the given number of days, as "yyyy-MM-dd".
     */
    public static String getOtherDay(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // add carries across month and year ends, and a negative offset goes back in time.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
