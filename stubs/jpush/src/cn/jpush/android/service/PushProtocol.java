// Stand-in for the push SDK's PushProtocol (Java face of its native connection library, which can't be had):
// no connection is made, nothing is received.
package cn.jpush.android.service;

public class PushProtocol {
    public static long InitConn() { return 0L; }
    public static long Close(long connId) { return 0L; }
    public static int Stop(long connId) { return 0; }
    public static int RecvPush(long connId, byte[] buffer, int timeoutSeconds) { return -1; }
}
