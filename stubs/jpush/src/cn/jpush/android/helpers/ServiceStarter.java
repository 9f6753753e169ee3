// Stand-in for the push SDK's ServiceStarter (restarts the SDK's push service; it is not declared here, so nothing starts).
package cn.jpush.android.helpers;

import android.content.Context;

public class ServiceStarter {
    public static void start(Context context, boolean restart, Object config, Object params, Object extras) { }
}
