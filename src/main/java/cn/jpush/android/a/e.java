/*
 * Receives broadcasts on behalf of a d instance and advances its collection round. When d.x is set
 * and d's check a(j) passes, it acts only while p is 2. There, a z[1] action reschedules message 5
 * on l, and a z[0] action whose z[2] extra is 2, seen while r is set, sets d.d and clears m.
 * Otherwise, a z[2] extra of 3 starts a scan through the WifiManager from s, stores s.c() in A,
 * unregisters d.n and calls d.d() when x is clear.
 */
package cn.jpush.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import cn.jpush.android.util.ac;

final class e extends BroadcastReceiver {
    /**
     * The owning d. All state read or changed here lives on it.
     */
    final d a;
    /**
     * z[0] and z[1] are compared with intent actions, and z[2] is the key of an int extra.
     */
    private static final String[] z;

    // XOR-decodes the obfuscated string table
    static {
        String[] decoded = new String[3];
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
                                key = 97;
                                break;
                            case 1:
                                key = 114;
                                break;
                            case 2:
                                key = 104;
                                break;
                            case 3:
                                key = 10;
                                break;
                            default:
                                key = 12;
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
                            index = 2;
                            encoded = "";
                            stage = 1;
                            continue outer;
                        case 1:
                            decoded[index] = text;
                            z = decoded;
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

    private e(d a) {
        this.a = a;
    }

    /**
     * The byte argument is ignored. This is the constructor d uses for its field n.
     */
    e(d a, byte marker) {
        this(a);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.a.x && d.access$6700(a, a.j)) {
            if (a.p != 2) {
                return;
            }

            String action = intent.getAction();
            // Pending message 5 is removed first so only one stays queued. If o was 6000 ms ago,
            // it is reposted after 4000 ms; if it was 1500 ms ago, it is sent at once.
            if (z[1].equals(action)) {
                a.l.removeMessages(5);
                if (System.currentTimeMillis() - a.o > 4000L) {
                    a.l.sendEmptyMessageDelayed(5, 4000L);
                } else {
                    a.l.sendEmptyMessage(5);
                }
            } else {
                // Only matters while e() left r set to wait for the radio.
                if (!a.r) {
                    return;
                }

                String stateAction = intent.getAction();
                if (!z[0].equals(stateAction)) {
                    return;
                }

                // The default 4 means a missing extra matches neither 2 nor 3.
                if (intent.getIntExtra(z[2], 4) == 2) {
                    a.d = true;
                    d.access$6800(a, false);
                    ac.b();
                }
            }
        } else if (intent.getIntExtra(z[2], 4) == 3) {
            WifiManager manager = a.s.b();
            // A is refreshed only when startScan reports success. Any exception, such as
            // unregistering a receiver that is not registered, is printed and ignored.
            if (manager != null && manager.startScan()) {
                try {
                    a.A = a.s.c();
                    a.j.unregisterReceiver(a.n);
                    // Follows f(): d() runs only when x is not set.
                    if (!a.x) {
                        a.d();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
