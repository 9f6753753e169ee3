// Stand-in for the push SDK's obfuscated class ac (debug output hooks called without arguments; nothing to do).
package cn.jpush.android.util;

public class ac {
    public static void b() { }
    public static void d() { }
}
