/*
 * Receives byte counts from downloadFileFromUrl; totalSize is -1 when the length is unknown.
 */
package cn.com.jalvetix.utils;

public interface OnDownloadProcessListener {
    void onProcess(long currentSize, long totalSize);
}
