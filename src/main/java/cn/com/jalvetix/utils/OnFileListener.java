/*
 * Receives the local file from fileFromLocalStorage once it exists on disk.
 */
package cn.com.jalvetix.utils;

import java.io.File;

public interface OnFileListener {
    void setFile(File file);
}
