// Stand-in for the push SDK's DownloadRequest (a file a push message asks for). Neither rich nor APK = resource.
package cn.jpush.android.data;

public class DownloadRequest {
    public String id;
    public int remainingRetries = -1;
    private final String url;

    public DownloadRequest(String url) { this.url = url; }
    public String getUrl() { return url; }
    public boolean isRich() { return this instanceof RichDownloadRequest; }
    public boolean isApk() { return this instanceof ApkDownloadRequest; }
    public boolean isResource() { return !isRich() && !isApk(); }
}
