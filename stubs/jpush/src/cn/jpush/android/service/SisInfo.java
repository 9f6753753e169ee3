// Stand-in for the push SDK's SisInfo (server addresses its lookup service hands out; none here).
package cn.jpush.android.service;

public class SisInfo {
    public void configure() { }
}
