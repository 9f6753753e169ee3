// Stand-in for the push SDK's PushMessageHelper (handles server messages and commands; none arrive here).
package cn.jpush.android.helpers;

import android.content.Context;
import android.os.Handler;

import cn.jpush.protocol.common.packet.PushPacket;

public class PushMessageHelper {
    public static void handleMessage(Context context, Handler handler, long connId, PushPacket packet) { }
    public static void handleCommand(Context context, Handler handler, long connId, PushPacket packet) { }
}
