// Stand-in for the push SDK's JPushConstants (only the connection status text the files log).
package cn.jpush.android;

public class JPushConstants {
    public static String statusInfo = "";
}
