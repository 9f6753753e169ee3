// Stand-in for the push SDK's PushService (the service that owns the push connection). Not declared in the
// manifest, so it never runs here; its actions (called by ServiceHandler) do nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.protocol.common.packet.PushPacket;

public class PushService extends Service {
    public static Object serviceConfig, startParams, startExtras;
    public int localState;
    public RequestManager requestManager;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void runDelayedCheck() { }
    public static void access$6700(PushService s, boolean networkOn) { }
    public static void access$6600(PushService s, int state) { }
    public static void access$5800(PushService s, long connId, int code) { }
    public static void access$6900(PushService s, long connId) { }
    public static void access$5000(PushService s, long connId) { }
    public static void access$7100(PushService s, long connId) { }
    public static void access$7000(PushService s) { }

    /** Stand-in for the SDK's pending-request keeper (requests go to its server). */
    public static class RequestManager {
        public void sendRequest(long connId, PushPacket packet) { }
        public void onRequestTimeout(Long requestId) { }
        public void removeRequest(Long requestId) { }
    }
}
