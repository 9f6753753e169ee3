// Stand-in for the push SDK's DownloadException (a download that must stop; not an IOException).
package cn.jpush.android;

public class DownloadException extends Exception {
    public DownloadException(String message) { super(message); }
}
