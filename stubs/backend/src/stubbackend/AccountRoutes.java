/*
 * Part of the stand-in backend (see StubBackend): the account endpoints the app's presenters call
 * (activation, password reset and change, profile, customers, notices, business contacts,
 * vouchers, feedback, company search, delivery addresses).
 */
package stubbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubbackend.StubBackend.Req;
import stubbackend.StubBackend.Res;

final class AccountRoutes {

    private static final String API = "/app-api";
    private static final String[] CUSTOMER_FIELDS = {"name", "sex", "birthday", "phoneNum", "institution", "address",
            "roomNum", "landline", "email", "dept", "position", "characteristic", "researchFiled", "introduction", "cooperate"};

    private AccountRoutes() {
    }

    static void register(StubBackend b) {
        // activation and reset need the SMS code CoreRoutes issued for the phone
        b.open("POST", StubBackend.APP, "/api/userActivate", req -> {
            JSONObject user = b.find("users", "phoneNum", req.param("phoneNum", ""));
            String bad = checkCode(b, req, user);
            if (bad != null) {
                return Res.fail(400, bad);
            }
            if ("active".equals(user.getString("status"))) {
                return Res.fail(400, "账号已激活");
            }
            user.put("status", "active");
            return passwordSet(b, req, user, req.param("password", ""), "激活成功");
        });
        b.open("POST", StubBackend.APP, "/api/resetPwd", req -> {
            JSONObject user = b.find("users", "phoneNum", req.param("phoneNum", ""));
            String bad = checkCode(b, req, user);
            return bad != null ? Res.fail(400, bad) : passwordSet(b, req, user, req.param("password", ""), "密码已重置");
        });
        b.on("POST", StubBackend.APP, "/api/changePwd", req -> {
            JSONObject user = b.find("users", "userId", req.userId);
            if (!user.getString("password").equals(req.param("currentPassword", ""))) {
                return Res.fail(400, "旧密码错误");
            }
            return passwordSet(b, req, user, req.param("newPassword", ""), "密码修改成功");
        });

        // profile of the logged-in user and of the salesman's customers
        b.on("GET", StubBackend.APP, API + "/userInfo/getUserDetail", req -> {
            JSONObject user = b.find("users", "userId", req.param("userId", req.userId));
            if (user == null) {
                return Res.fail(400, "用户不存在");
            }
            JSONObject info = (JSONObject) user.clone();
            info.remove("password");
            return Res.ok(info);
        });
        b.on("GET", StubBackend.APP, API + "/userInfo/getMyUserDetail", req -> {
            JSONObject c = customer(b, req, req.param("customerId", ""));
            return c == null ? Res.fail(400, "客户不存在") : Res.ok(c);
        });
        b.on("POST", StubBackend.APP, API + "/userInfo/addUser", req -> {
            if (b.find("customers", "phoneNum", req.json.getString("phoneNum")) != null
                    || b.find("users", "phoneNum", req.json.getString("phoneNum")) != null) {
                return Res.fail(400, "该手机号已存在");
            }
            JSONObject c = new JSONObject(true);
            c.put("userId", "c" + b.newId());
            c.put("ownerId", req.userId);
            c.put("status", "inactive");
            c.put("disableStatus", "0");
            fill(b, c, req.json);
            b.table("customers").add(c);
            return Res.ok("添加成功", null);
        });
        b.on("PUT", StubBackend.APP, API + "/userInfo/update", req -> {
            String id = req.param("customerId", "");
            JSONObject row = id.equals(req.userId) ? b.find("users", "userId", id) : customer(b, req, id);
            if (row == null) {
                return Res.fail(400, "用户不存在");
            }
            fill(b, row, req.json);
            return Res.ok("修改成功", null);
        });
        b.on("GET", StubBackend.APP, API + "/userInfo/getActiveUsers", req -> customers(b, req, "active"));
        b.on("GET", StubBackend.APP, API + "/userInfo/getUnActiveUsers", req -> customers(b, req, "inactive"));
        b.on("GET", StubBackend.APP, API + "/userInfo/listMyAttachUser", req -> list(b.where("attachUsers", "ownerId", req.userId)));
        b.on("GET", StubBackend.APP, API + "/userInfo/listMyBusiness", req -> {
            JSONObject info = new JSONObject(true);
            info.put("company", b.db.getJSONObject("businessCompany"));
            info.put("businessInfo", b.where("businessContacts", "userId", req.userId));
            return Res.ok(info);
        });
        b.on("POST", StubBackend.APP, API + "/userInfo/feedback", req -> {
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                return Res.fail(400, "反馈内容不能为空");
            }
            JSONObject f = new JSONObject(true);
            f.put("id", b.newId());
            f.put("userId", req.userId);
            f.put("content", content);
            b.table("feedback").add(f);
            return Res.ok("提交成功", null);
        });
        b.on("GET", StubBackend.APP, API + "/company/search", req -> {
            String name = req.param("name", "");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : b.table("companies")) {
                if (((JSONObject) o).getString("name").contains(name)) {
                    rows.add((JSONObject) o);
                }
            }
            return list(StubBackend.page(rows, req.intParam("offset", 0), req.intParam("limit", 0)));
        });

        // vouchers: status "0" unused, "1" used; an unused one past its end date counts as overdue
        b.on("GET", StubBackend.APP, API + "/userInfo/listCoupon", req -> {
            String status = req.param("couponStatus", "0");
            String extra = req.param("extraCouponId", "");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : b.where("coupons", "userId", req.param("userId", req.userId))) {
                if ((status.equals(c.getString("status")) && !("0".equals(status) && overdue(c)))
                        || c.getString("couponId").equals(extra)) {
                    rows.add(c);
                }
            }
            return list(rows);
        });
        b.on("GET", StubBackend.APP, API + "/userInfo/overdueCoupon", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : b.where("coupons", "userId", req.param("userId", req.userId))) {
                if ("0".equals(c.getString("status")) && overdue(c)) {
                    rows.add(c);
                }
            }
            return list(rows);
        });

        // notices: delFlag 0 = unread; reading the detail marks it read
        b.on("GET", StubBackend.APP, API + "/message/getMsgNotReadList", req -> {
            List<JSONObject> rows = b.where("notices", "userId", req.userId);
            rows.removeIf(n -> n.getIntValue("delFlag") != 0);
            return list(rows);
        });
        b.on("GET", StubBackend.APP, API + "/message/getMsgList", req -> {
            List<JSONObject> rows = b.where("notices", "userId", req.userId);
            rows.sort(Comparator.comparing((JSONObject n) -> n.getString("noticeTime")).reversed());
            return list(StubBackend.page(rows, req.intParam("offset", 0), req.intParam("limit", 10)));
        });
        b.on("GET", StubBackend.APP, API + "/message/detail", req -> {
            JSONObject n = b.find("notices", "id", req.param("id", ""));
            if (n == null || !req.userId.equals(n.getString("userId"))) {
                return Res.fail(400, "消息不存在");
            }
            n.put("delFlag", 1);
            return Res.ok(n);
        });

        // delivery addresses of the user, or of the customer given as consumerId
        b.on("GET", StubBackend.APP, API + "/userInfo/recipient/list", req -> {
            List<JSONObject> rows = b.where("recipients", "ownerId", owner(req));
            rows.sort(Comparator.comparing((JSONObject r) -> -r.getIntValue("isDefault")));
            return list(rows);
        });
        b.on("GET", StubBackend.APP, API + "/userInfo/recipient/default", req -> {
            for (JSONObject r : b.where("recipients", "ownerId", owner(req))) {
                if (r.getIntValue("isDefault") == 1) {
                    return Res.ok(r);
                }
            }
            return Res.ok(null);
        });
        b.on("POST", StubBackend.APP, API + "/userInfo/recipient/add", req -> {
            JSONObject r = new JSONObject(true);
            r.put("id", "r" + b.newId());
            r.put("ownerId", owner(req));
            r.put("isDefault", b.where("recipients", "ownerId", owner(req)).isEmpty() ? 1 : 0);
            String bad = address(b, r, req.json);
            if (bad != null) {
                return Res.fail(400, bad);
            }
            b.table("recipients").add(r);
            return Res.ok("添加成功", null);
        });
        b.on("PUT", StubBackend.APP, API + "/userInfo/recipient/modify", req -> {
            JSONObject r = recipient(b, req, req.json.getString("id"));
            String bad = r == null ? "地址不存在" : address(b, r, req.json);
            return bad != null ? Res.fail(400, bad) : Res.ok("修改成功", null);
        });
        b.on("PUT", StubBackend.APP, API + "/userInfo/recipient/default", req -> {
            JSONObject r = recipient(b, req, req.param("id", ""));
            if (r == null) {
                return Res.fail(400, "地址不存在");
            }
            for (JSONObject o : b.where("recipients", "ownerId", owner(req))) {
                o.put("isDefault", o == r ? 1 : 0);
            }
            return Res.ok("设置成功", null);
        });
        b.on("DELETE", StubBackend.APP, API + "/userInfo/recipient/delete", req -> {
            JSONObject r = recipient(b, req, req.param("id", ""));
            if (r == null) {
                return Res.fail(400, "地址不存在");
            }
            b.table("recipients").remove(r);
            return Res.ok("删除成功", null);
        });
    }

    /** null when the request's code is the one issued for the user's phone, else the message. */
    private static String checkCode(StubBackend b, Req req, JSONObject user) {
        if (user == null) {
            return "用户不存在";
        }
        JSONObject codes = b.db.getJSONObject("smsCodes");
        String code = codes == null ? null : codes.getString(user.getString("phoneNum"));
        if (code == null || !code.equals(req.param("code", ""))) {
            return "验证码错误";
        }
        codes.remove(user.getString("phoneNum"));
        return null;
    }

    private static Res passwordSet(StubBackend b, Req req, JSONObject user, String password, String message) {
        if (password.isEmpty()) {
            return Res.fail(400, "密码不能为空");
        }
        user.put("password", password);
        Res r = CoreRoutes.loggedIn(b, user);
        ((JSONObject) r.body).put("message", message);
        return r;
    }

    /** {status, message, list}: the app reads lists from the body's top level. */
    private static Res list(List<?> rows) {
        Res r = Res.ok(null);
        ((JSONObject) r.body).put("list", rows);
        return r;
    }

    private static JSONObject customer(StubBackend b, Req req, String id) {
        JSONObject c = b.find("customers", "userId", id);
        return c != null && req.userId.equals(c.getString("ownerId")) ? c : null;
    }

    private static Res customers(StubBackend b, Req req, String status) {
        List<JSONObject> rows = b.where("customers", "ownerId", req.userId);
        rows.removeIf(c -> !status.equals(c.getString("status")));
        return list(rows);
    }

    /** Copies the profile fields sent; the institution's name and street come from companies. */
    private static void fill(StubBackend b, JSONObject row, JSONObject json) {
        for (String f : CUSTOMER_FIELDS) {
            if (json.containsKey(f)) {
                row.put(f, json.get(f));
            }
        }
        JSONObject company = b.find("companies", "id", row.getString("institution"));
        if (company != null) {
            row.put("institutionName", company.getString("name"));
            row.put("detailAddress", company.getString("detailAddress"));
        }
    }

    private static boolean overdue(JSONObject coupon) {
        return LocalDate.parse(coupon.getString("validEndDate")).isBefore(LocalDate.now());
    }

    private static String owner(Req req) {
        String c = req.param("consumerId", "");
        return !c.isEmpty() ? c : req.param("userId", req.userId);
    }

    private static JSONObject recipient(StubBackend b, Req req, String id) {
        JSONObject r = b.find("recipients", "id", id);
        return r != null && owner(req).equals(r.getString("ownerId")) ? r : null;
    }

    /**
     * Sets name, mobile, area and street from the app's JSON ("address" is the street typed); the
     * address shown is the area's names followed by the street.
     */
    private static String address(StubBackend b, JSONObject r, JSONObject json) {
        String name = json.getString("name"), mobile = json.getString("mobile"), street = json.getString("address");
        if (name == null || name.isEmpty() || mobile == null || !mobile.matches("1\\d{10}") || street == null || street.isEmpty()) {
            return "收货信息不完整";
        }
        JSONArray area = json.getJSONArray("area");
        if (area != null) {
            r.put("area", area);
        }
        StringBuilder text = new StringBuilder();
        JSONArray level = b.table("regions");
        for (Object id : r.getJSONArray("area") == null ? new JSONArray() : r.getJSONArray("area")) {
            JSONObject found = null;
            for (Object o : level == null ? new JSONArray() : level) {
                if (String.valueOf(id).equals(((JSONObject) o).getString("id"))) {
                    found = (JSONObject) o;
                }
            }
            if (found == null) {
                break;
            }
            text.append(found.getString("name"));
            level = found.getJSONArray("children");
        }
        r.put("name", name);
        r.put("mobile", mobile);
        r.put("detailAddress", street);
        r.put("address", text + street);
        return null;
    }
}
