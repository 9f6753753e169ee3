// Stand-in for the push SDK's RichDownloadRequest (a rich page to download, with its signature).
package cn.jpush.android.data;

public class RichDownloadRequest extends DownloadRequest {
    public String fileSignature;
    public RichDownloadRequest(String url) { super(url); }
}
