/*
 * Part of the stand-in backend (see StubBackend): the picture upload that stands in for Qiniu's
 * upload servers (form upload of the Qiniu SDK 7.0.7, Zone.zone1 hosts, plain HTTP on 8888), with
 * the upload tokens that /api/media/token hands out; and a stand-in for the device's DNS server
 * (UDP 53 on stub.ip, names of the build's hosts file), since that SDK resolves its hosts itself
 * (happy-dns, asking the server in the system property net.dns1) instead of through the JVM.
 */
package stubbackend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import stubbackend.StubBackend.Res;

final class WidgetRoutes {

    private WidgetRoutes() {
    }

    static void register(StubBackend b) {
        startDns(b);
        for (String host : new String[]{"upload-z1.qiniu.com", "up-z1.qiniu.com"}) {
            b.open("POST", host, "/", req -> upload(b, req));
        }
    }

    /**
     * A new upload token in Qiniu's form (access key : sign : base64 policy); the policy names
     * the key the picture will be stored under. Kept in "mediaTokens" until used.
     */
    static String mediaToken(StubBackend b, String suffix) {
        String key = "media/" + b.newId() + suffix;
        JSONObject policy = new JSONObject(true);
        policy.put("scope", "jalvetix:" + key);
        policy.put("saveKey", key);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        String token = "stubak:" + b.newId() + ":" + encoded;
        JSONObject row = new JSONObject();
        row.put("token", token);
        row.put("key", key);
        row.put("deadline", policy.getLongValue("deadline"));
        b.table("mediaTokens").add(row);
        return token;
    }

    /** Stores the multipart "file" under the token's key; answers {key, hash} as Qiniu does. */
    private static Res upload(StubBackend b, StubBackend.Req req) {
        Map<String, String> parts = multipart(req);
        JSONObject grant = b.find("mediaTokens", "token", parts.get("token"));
        if (grant == null || grant.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            return qiniu(401, new JSONObject(Map.<String, Object>of("error", "bad token")));
        }
        String file = parts.get("file");
        if (file == null || file.isEmpty()) {
            return qiniu(400, new JSONObject(Map.<String, Object>of("error", "file is empty")));
        }
        // The grant is dropped after one upload, whereas a Qiniu token can be used for any number
        // of uploads until its deadline.
        b.table("mediaTokens").remove(grant);
        // A key part is stored as sent, even one other than the key named in the policy's scope,
        // which Qiniu refuses.
        String key = parts.containsKey("key") ? parts.get("key") : grant.getString("key");
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        // The hash is the hex of Java's String hashCode of the part's text, not Qiniu's
        // SHA-1-based etag, so it won't match a hash computed by Qiniu's tools.
        answer.put("hash", Integer.toHexString(file.hashCode()));
        JSONObject media = (JSONObject) answer.clone();
        media.put("fileName", parts.get("file.name"));
        b.table("media").add(media);
        return qiniu(200, answer);
    }

    /** A Qiniu-style answer: plain JSON and a request id header. */
    private static Res qiniu(int status, JSONObject body) {
        Res r = new Res();
        r.status = status;
        r.body = body;
        r.header("X-Reqid", "stub" + System.nanoTime());
        return r;
    }

    /** The parts of a multipart/form-data body by name; a file part's name also under "file.name". */
    private static Map<String, String> multipart(StubBackend.Req req) {
        Map<String, String> out = new HashMap<>();
        String type = String.valueOf(req.headers.get("content-type"));
        int i = type.indexOf("boundary=");
        if (i < 0) {
            return out;
        }
        String boundary = "--" + type.substring(i + 9).replace("\"", "");
        for (String part : req.rawBody.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(head);
            if (m.find()) {
                out.put(m.group(1), value);
                if (m.group(3) != null) {
                    out.put(m.group(1) + ".name", m.group(3));
                }
            }
        }
        return out;
    }

    /** Answers A queries for the hosts file's names with their address; other names: NXDOMAIN. */
    private static void startDns(StubBackend b) {
        Map<String, byte[]> names = new HashMap<>();
        try {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("jdk.net.hosts.file", "")))) {
                String[] f = line.trim().split("\\s+");
                for (int i = 1; i < f.length; i++) {
                    names.put(f[i].toLowerCase(), java.net.InetAddress.getByName(f[0]).getAddress());
                }
            }
            java.net.DatagramSocket socket = new java.net.DatagramSocket(53, java.net.InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")));
            b.closers.add(socket);
            Thread t = new Thread(() -> {
                byte[] buf = new byte[512];
                while (!socket.isClosed()) {
                    try {
                        java.net.DatagramPacket in = new java.net.DatagramPacket(buf, buf.length);
                        socket.receive(in);
                        byte[] out = dnsAnswer(java.util.Arrays.copyOf(buf, in.getLength()), names);
                        socket.send(new java.net.DatagramPacket(out, out.length, in.getSocketAddress()));
                    } catch (Exception e) {
                        if (!socket.isClosed()) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "stub-dns");
            t.setDaemon(true);
            t.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in DNS can't start", e);
        }
    }

    /**
     * Each known name is answered as an alias (CNAME) of the stand-in's host, then that host's
     * address, the way the real upload names are served (the SDK rejects bare addresses for them).
     */
    private static byte[] dnsAnswer(byte[] q, Map<String, byte[]> names) {
        StringBuilder name = new StringBuilder();
        int p = 12;
        while (q[p] != 0) {
            name.append(name.length() > 0 ? "." : "").append(new String(q, p + 1, q[p], StandardCharsets.US_ASCII));
            p += q[p] + 1;
        }
        int qtype = ((q[p + 1] & 0xff) << 8) | (q[p + 2] & 0xff);
        int end = p + 5;
        byte[] ip = names.get(name.toString().toLowerCase());
        boolean answer = ip != null && qtype == 1;
        byte[] host = {7, 'b', 'a', 'c', 'k', 'e', 'n', 'd', 4, 's', 't', 'u', 'b', 0};
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(q, 0, 2);
        out.write(0x81);
        out.write(ip == null ? 0x83 : 0x80);
        out.writeBytes(new byte[]{0, 1, 0, (byte) (answer ? 2 : 0), 0, 0, 0, 0});
        out.write(q, 12, end - 12);
        if (answer) {
            out.writeBytes(new byte[]{(byte) 0xc0, 12, 0, 5, 0, 1, 0, 0, 0, 60, 0, (byte) host.length});
            out.writeBytes(host);
            out.writeBytes(host);
            out.writeBytes(new byte[]{0, 1, 0, 1, 0, 0, 0, 60, 0, 4});
            out.writeBytes(ip);
        }
        return out.toByteArray();
    }
}
