// Stand-in for the push SDK's AppConfig (registration state, kept by the SDK's server). Nothing registers here.
package cn.jpush.android;

public class AppConfig {
    public static boolean isRegistered() { return false; }
    public static int getRegisterStatus() { return 0; }
}
