/*
 * Abstract collector of a cell list, a Wi-Fi scan list and a location string. Each source is gated
 * by a call to cn.jpush.android.util.b.c with an entry of table B. f() runs one collection pass,
 * guarded by y until g() clears it, and then calls the subclass hook d(). e() starts an active
 * round only when p is 1: it moves p to 2 and posts messages 1 and 5 to l. Receiver n, of class e,
 * advances that round while p is 2. a(), b() and c() hand back what was gathered.
 */
package cn.jpush.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.ac;

import java.util.Date;

import org.json.JSONArray;

public abstract class d {

    public static int b_3 = 15000;
    /**
     * True by default. In e(), this makes the waiting path set r and rely on the receiver, instead
     * of posting message 5 after 8000 ms.
     */
    public static boolean c = true;
    /**
     * Only when this is true does access$6600 show anything.
     */
    static boolean f = false;
    private static final String[] B;
    public String a;
    JSONArray A;
    private JSONArray v;
    protected boolean d;
    boolean m;
    /**
     * Set by e() while it waits for the radio. The receiver handles the state broadcast only while
     * this is true.
     */
    boolean r;
    /**
     * Round state: e() acts only at 1 and sets 2, the receiver acts only at 2, and access$4500
     * sets 3.
     */
    int p;
    f l;
    int g;
    int[] k;
    /**
     * Time e() started waiting. The receiver compares the elapsed time against 4000 ms.
     */
    long o;
    j s;
    final BroadcastReceiver n = new e(this, (byte) 0);
    /**
     * Set from the constructor and cleared by f(). While set, the receiver takes its first branch
     * and the scan fallback does not call d().
     */
    boolean x = false;
    Context j;
    b h;
    private boolean q = false;
    /**
     * Guard that makes f() run once until g() resets it.
     */
    private boolean y = false;
    private final Date u = new Date();
    private int t;
    /**
     * Decides in e() whether to wait for Wi-Fi when it is off (true) or to post message 5 at once
     * (false).
     */
    private boolean e = false;
    private boolean w;
    private String z;
    private g i;

    // XOR-decodes the obfuscated string table
    static {
        String[] decoded = new String[5];
        String encoded = "";
        int stage = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decodeNow;
            if (length <= 1) {
                pos = 0;
                decodeNow = 1;
            } else {
                pos = 0;
                decodeNow = 0;
            }
            while (true) {
                if (decodeNow != 0) {
                    int keyPos = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 90;
                                break;
                            case 1:
                                key = 55;
                                break;
                            case 2:
                                key = 50;
                                break;
                            case 3:
                                key = 37;
                                break;
                            default:
                                key = 107;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    decodeNow = 0;
                    continue;
                }
                if (length <= pos) {
                    String text = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            decoded[index] = text;
                            encoded = "";
                            stage = 1;
                            index = 2;
                            continue outer;
                        case 1:
                            decoded[index] = text;
                            encoded = "";
                            stage = 2;
                            index = 3;
                            continue outer;
                        case 2:
                            decoded[index] = text;
                            index = 4;
                            encoded = "";
                            stage = 3;
                            continue outer;
                        case 3:
                            decoded[index] = text;
                            B = decoded;
                            break outer;
                        default:
                            decoded[index] = text;
                            encoded = "";
                            stage = 0;
                            index = 1;
                            continue outer;
                    }
                }
                decodeNow = 1;
            }
        }
    }

    /**
     * Keeps the application context in j, and builds h, s and i from the given context.
     */
    private d(Context context) {
        this.j = context.getApplicationContext();
        this.h = new b(context);
        this.s = new j(context);
        this.i = new g(context);
    }

    /**
     * A null or empty tag falls back to B[3].
     */
    private d(Context context, String tag) {
        this(context);
        if (tag != null && !"".equals(tag)) {
            this.a = tag;
            return;
        }
        this.a = B[3];
    }

    private d(Context context, String tag, boolean active) {
        this(context, tag);
        this.x = active;
    }

    /**
     * The constructors chain so that j, h, s, i and a are set before x and e.
     */
    public d(Context context, String tag, boolean active, boolean cellFallback) {
        this(context, tag, active);
        this.e = cellFallback;
    }

    /**
     * Sets p to 3 and returns 3, ignoring value.
     */
    static int access$4500(d locator, int value) {
        locator.p = 3;
        return 3;
    }

    // Shows a toast with the given object while debugging is enabled
    static void access$6600(d locator, Object message) {
        if (f) {
            message.toString();
            ac.b();
            String text = String.valueOf(message);
            Toast.makeText(locator.j, text, 0).show();
        }
    }

    /**
     * True only when b.c passes for B[0], B[2], B[4] and B[1]. The receiver uses this through
     * access$6700 to pick its branch.
     */
    private static boolean a(Context context) {
        return cn.jpush.android.util.b.c(context, B[0]) && cn.jpush.android.util.b.c(context, B[2])
                && cn.jpush.android.util.b.c(context, B[4]) && cn.jpush.android.util.b.c(context, B[1]);
    }

    static boolean access$6700(d locator, Context context) {
        return a(context);
    }

    /**
     * Clears m and returns false, whatever value is passed.
     */
    static boolean access$6800(d locator, boolean value) {
        locator.m = false;
        return false;
    }

    /**
     * Never returns null: a null from i.d() becomes "".
     */
    public final String a() {
        String v = this.i.d();
        return v == null ? "" : v;
    }

    public final void a(JSONArray cellList) {
        this.v = cellList;
    }

    /**
     * Null unless b.c passes for B[0]. Then it returns h.b() when h.e() is true, otherwise the
     * list from a(JSONArray) or from f().
     */
    public final JSONArray b() {
        return !cn.jpush.android.util.b.c(this.j, B[0]) ? null : (this.h.e() ? this.h.b() : this.v);
    }

    public final void b(JSONArray wifiList) {
        this.A = wifiList;
    }

    public final JSONArray c() {
        return this.A != null ? this.A : null;
    }

    public abstract void d();

    /**
     * Any call while p is not 1 is ignored, so a round cannot be started twice. With Wi-Fi on, it
     * scans and clears r. Otherwise it either posts 5 at once, or records o and then posts 5 after
     * 8000 ms or sets r.
     */
    public final void e() {
        if (this.p != 1) return;
        CellLocation.requestLocationUpdate();
        p = 2;
        l.sendEmptyMessage(1);
        if (s.b().isWifiEnabled()) {
            s.b().startScan();
            r = false;
        } else if (!e) {
            // 网络关闭，并且不需要等待
            l.sendEmptyMessageDelayed(5, 0L);
        } else {
            // 等待网络打开
            o = System.currentTimeMillis();
            if (!c) {
                l.sendEmptyMessageDelayed(5, 8000L);
            } else {
                r = true;
            }
        }
    }

    /**
     * The pass also clears e and x, so later e() calls do not wait, and d() below is skipped only
     * by q.
     */
    public final void f() {
        if (!this.y) {
            this.y = true;
            this.e = false;
            this.x = false;
            // The cell list comes from h.c() when the B[0] check passes, otherwise it is null.
            if (cn.jpush.android.util.b.c(this.j, B[0])) {
                this.v = this.h.c();
            } else {
                ac.d();
                this.v = null;
            }

            // The Wi-Fi list needs the B[2] check, plus either a(j) or b.w(j), and is filled only
            // when s.a() is true.
            if (!cn.jpush.android.util.b.c(this.j, B[2])) {
                ac.d();
                this.A = null;
            } else if (!a(j) && !cn.jpush.android.util.b.w(j)) {
                this.A = null;
            } else {
                this.w = this.s.a();

                if (this.w) {
                    this.A = this.s.c();
                } else {
                    this.A = null;
                }
            }

            String currentLocation;
            // z becomes "" when the B[1] check or i.a() fails. Otherwise i.b() runs and z takes
            // i.d() only when i.e() is within 30000 ms; a value stamped 40 s ago leaves z and t
            // unchanged.
            if (!cn.jpush.android.util.b.c(this.j, B[1])) {
                ac.d();
                currentLocation = "";
                this.z = currentLocation;
            } else if (!this.i.a()) {
                currentLocation = "";
                this.z = currentLocation;
            } else {
                this.i.b();

                if ("" != this.i.d() && this.i.d() != null &&
                        System.currentTimeMillis() - i.e() < 30000L) {
                    this.t = 0;
                    currentLocation = this.i.d();
                    this.z = currentLocation;
                }
            }

            // x was cleared above, so only q can skip the subclass hook here.
            if (!this.q && !this.x) {
                d();
            }
        }
    }

    /**
     * Resets the guard so the next f() collects again, and calls i.c() under the same conditions
     * that let f() call i.b().
     */
    public final void g() {
        this.y = false;

        if (cn.jpush.android.util.b.c(this.j, B[1]) && this.i.a()) {
            this.i.c();
        }
    }
}
