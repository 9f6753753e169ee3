// Stand-in for the push SDK's ApkDownloadRequest (an APK to download, with its signature).
package cn.jpush.android.data;

public class ApkDownloadRequest extends DownloadRequest {
    public String fileSignature;
    public ApkDownloadRequest(String url) { super(url); }
}
