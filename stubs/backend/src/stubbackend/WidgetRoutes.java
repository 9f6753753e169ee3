/*
 * Part of the stand-in backend (see StubBackend): the picture upload that stands in for Qiniu's
 * upload servers (form upload of the Qiniu SDK, Zone.zone1 hosts), with the upload tokens that
 * /api/media/token hands out.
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
        for (String host : new String[]{"upload-z1.qiniup.com", "up-z1.qiniup.com"}) {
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
        b.table("mediaTokens").remove(grant);
        String key = parts.containsKey("key") ? parts.get("key") : grant.getString("key");
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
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
}
