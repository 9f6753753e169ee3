// Stand-in for the push SDK's obfuscated class a.j (Wi-Fi data of a.d): gives the WifiManager; the SDK's scan list is empty here.
package cn.jpush.android.a;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

public class j {
    private final WifiManager wifi;

    public j(Context context) { wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE); }
    public boolean a() { return wifi != null && wifi.isWifiEnabled(); }
    public WifiManager b() { return wifi; }
    public JSONArray c() { return new JSONArray(); }
}
