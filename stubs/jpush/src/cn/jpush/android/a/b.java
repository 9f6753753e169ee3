// Stand-in for the push SDK's obfuscated class a.b (collects cell-tower data in the SDK's own form; none here).
package cn.jpush.android.a;

import android.content.Context;

import org.json.JSONArray;

public class b {
    public b(Context context) { }
    public boolean e() { return false; }
    public JSONArray b() { return new JSONArray(); }
    public JSONArray c() { return new JSONArray(); }
}
