// Stand-in for the push SDK's obfuscated class a.g (location source of a.d; it has no location here).
package cn.jpush.android.a;

import android.content.Context;

public class g {
    public g(Context context) { }
    public boolean a() { return false; }
    public void b() { }
    public void c() { }
    public String d() { return null; }
    public long e() { return 0L; }
}
