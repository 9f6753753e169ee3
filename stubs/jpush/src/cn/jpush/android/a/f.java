// Stand-in for the push SDK's obfuscated class a.f (the Handler that steps a.d; nothing in these files creates one).
package cn.jpush.android.a;

import android.os.Handler;

class f extends Handler { }
