// Stand-in for the push SDK's ConnectingHelper (talks to the SDK's server, which can't be had):
// no server address, no connection, no registration, no login.
package cn.jpush.android.helpers;

import android.content.Context;
import android.os.Message;

import cn.jpush.android.service.ConnectionStatus;
import cn.jpush.android.service.PushConnection;
import cn.jpush.android.service.SisInfo;

public class ConnectingHelper {
    public static void sendConnectionToHandler(Message message, long connId) { message.sendToTarget(); }
    public static SisInfo sendSis(Context context) { return null; }
    public static boolean openConnection(PushConnection conn, Context context, long connId, SisInfo sis) { return false; }
    public static boolean register(Context context, long connId, boolean force) { return false; }
    public static boolean isServiceStopedByRegister() { return false; }
    public static void restoreRtcWhenRegisterSucceed() { }
    public static int login(Context context, long connId) { return -1; }
    public static void sendConnectionChanged(Context context, ConnectionStatus status) { }
}
