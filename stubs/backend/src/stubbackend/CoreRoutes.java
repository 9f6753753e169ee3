/*
 * Part of the stand-in backend (see StubBackend): login, dictionary, region, global-config,
 * media-token and verify-code endpoints.
 */
package stubbackend;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import stubbackend.StubBackend.Res;

/**
 * Registers login and sign-up handlers on the given StubBackend, all reading and writing its
 * in-memory db. A login checks the phone, password and "active" status in turn, and loggedIn
 * answers with the user's id and role plus a new token from b.login. Getting a code takes two
 * calls in order. getVerifyToken stores a random token mapped to the phone in "verifyTokens".
 * dynamic_code then requires that token for the same phone, stores a six-digit code under
 * "smsCodes" and removes the token, so each token yields at most one code.
 */
final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(StubBackend b) {
        // Body status 200 on success; 405 unknown phone, 406 wrong password, 407 not activated.
        b.open("POST", StubBackend.APP, "/api/login", req -> {
            JSONObject user = b.find("users", "phoneNum", req.param("phoneNum", null));
            if (user == null) {
                return Res.fail(405, "用户不存在");
            }
            if (!user.getString("password").equals(req.param("password", ""))) {
                return Res.fail(406, "密码错误");
            }
            if (!"active".equals(user.getString("status"))) {
                return Res.fail(407, "账号未激活");
            }
            return loggedIn(b, user);
        });
        b.on("GET", StubBackend.APP, "/api/dict", req -> Res.ok(b.db.getJSONObject("dict")));
        b.on("GET", StubBackend.APP, "/api/region", req -> Res.ok(b.table("regions")));
        // The family-sample fee figures; OrderRoutes.familyFee charges by the same ones.
        b.on("GET", StubBackend.APP, "/api/global/config", req -> Res.ok(b.db.getJSONObject("globalConfig")));
        b.open("GET", StubBackend.APP, "/api/getVerifyToken", req -> {
            String phone = req.param("phoneNum", "");
            if (!phone.matches("1\\d{10}")) {
                return Res.fail(400, "请输入正确的手机号");
            }
            String token = UUID.randomUUID().toString();
            JSONObject tokens = verify(b);
            tokens.put(token, phone);
            JSONObject info = new JSONObject();
            info.put("verifyToken", token);
            return Res.ok(info);
        });
        // Issues a 6-digit code for the phone, kept in "smsCodes" (what the SMS would carry).
        b.open("POST", StubBackend.APP, "/api/dynamic_code", req -> {
            String phone = req.param("phoneNum", "");
            if (!phone.equals(verify(b).getString(req.param("verifyToken", "")))) {
                return Res.fail(400, "验证令牌无效");
            }
            JSONObject user = b.find("users", "phoneNum", phone);
            String type = req.param("type", "");
            if ("register".equals(type) && (user == null || "active".equals(user.getString("status")))) {
                return Res.fail(400, user == null ? "用户不存在" : "账号已激活");
            }
            if ("resetpwd".equals(type) && user == null) {
                return Res.fail(400, "用户不存在");
            }
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            JSONObject codes = b.db.getJSONObject("smsCodes");
            if (codes == null) {
                codes = new JSONObject();
                b.db.put("smsCodes", codes);
            }
            codes.put(phone, code);
            verify(b).remove(req.param("verifyToken", ""));
            JSONObject info = new JSONObject();
            info.put("expiredIn", 60);
            return Res.ok("验证码已发送", info);
        });
        // Open: MediaPresenter asks without the access token.
        b.open("GET", StubBackend.APP, "/api/media/token", req -> {
            JSONObject info = new JSONObject();
            info.put("token", WidgetRoutes.mediaToken(b, req.param("suffix", "")));
            return Res.ok(info);
        });
    }

    private static JSONObject verify(StubBackend b) {
        JSONObject tokens = b.db.getJSONObject("verifyTokens");
        if (tokens == null) {
            tokens = new JSONObject();
            b.db.put("verifyTokens", tokens);
        }
        return tokens;
    }

    /** The login answer: info {userId, role}, and a new token in the header. */
    static Res loggedIn(StubBackend b, JSONObject user) {
        JSONObject info = new JSONObject();
        info.put("userId", user.getString("userId"));
        info.put("role", user.getIntValue("role"));
        return Res.ok("登录成功", info).header(StubBackend.TOKEN_HEADER, b.login(user.getString("userId")));
    }
}
