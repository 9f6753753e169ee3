// Stand-in for the push SDK's DownloadListener (results of a DownloadTask).
package cn.jpush.android.service;

public interface DownloadListener {
    void onFinished(int state);
    void onDownloaded(String path, boolean alreadyExisted);
}
