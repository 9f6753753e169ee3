// Stand-in for the push SDK's PushUtils (packet commands and service state of the SDK's own protocol; no packets arrive here).
package cn.jpush.android.util;

import android.content.Context;

public class PushUtils {
    public static int getPacketCommand(byte[] data) { return -1; }
    public static void handlePacket(Context context, String action, String key, byte[] data) { }
    public static void updateState(Context context) { }
}
