// Stand-in for the push SDK's DownloadHandler (the SDK's progress display for a DownloadTask; shows nothing here).
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

public class DownloadHandler extends Handler {
    public DownloadHandler(DownloadTask task, Looper looper, DownloadListener listener) { super(looper); }
}
