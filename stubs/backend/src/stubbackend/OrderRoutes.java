/*
 * Part of the stand-in backend (see StubBackend): the order endpoints the app's presenters call
 * (order entry: drafts, step one and two, research orders, details, the lists the order forms pick
 * from, amount rules, feedback). Orders live in the store's "orders" table.
 */
package stubbackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubbackend.StubBackend.Req;
import stubbackend.StubBackend.Res;

/**
 * Registers the order-entry handlers on a StubBackend, all working on its in-memory tables. save
 * and saveResearch both go through order, which creates a new row with zeroed payment fields and
 * adds it to "orders" when the body has no id. They then copy the body onto the order, except for
 * the fields they protect, and set ownerId and ownerName from the caller unless that user's role
 * is 2. save also rebuilds the order's products from the "products" catalogue and derives
 * reduceStatus, reduceAmount and settlementType. It also removes the ordered products from the
 * caller's cart, except when saving a draft. info and familyFee compute the amounts that
 * MyOrderRoutes.payable reuses, and own limits reads and changes to orders the caller made or
 * owns.
 */
final class OrderRoutes {

    private static final String P = "/app-api/order";

    private OrderRoutes() {
    }

    static void register(StubBackend b) {
        String a = StubBackend.APP;
        // Step one saved (0), step one submitted (-1), whole order submitted (1); null keeps it.
        b.on("POST", a, P + "/draft", r -> save(b, r, 0, false));
        b.on("POST", a, P + "/submitQuick", r -> save(b, r, -1, false));
        b.on("POST", a, P + "/submit", r -> save(b, r, 1, false));
        b.on("POST", a, P + "/nativeSubmit", r -> save(b, r, null, false));
        b.on("POST", a, P + "/modify", r -> save(b, r, null, true));
        b.on("GET", a, P + "/detail", r -> {
            JSONObject o = own(b, r, r.param("orderId", ""));
            // A team leader may read the orders of the staff below them (team order statistics).
            JSONObject t = b.find("orders", "id", r.param("orderId", ""));
            if (o == null && t != null && ApprovalRoutes.inTeam(b, r.userId, t.getString("userId"))) {
                o = t;
            }
            if (o == null) {
                return Res.fail(404, "订单不存在");
            }
            Res res = Res.ok(info(b, o));
            ((JSONObject) res.body).put("extra", full(o));
            return res;
        });
        b.on("DELETE", a, P + "/delete", r -> {
            JSONObject o = own(b, r, r.param("orderId", ""));
            if (o == null) {
                return Res.fail(404, "订单不存在");
            }
            if (o.getIntValue("paymentStatus") != 0) {
                return Res.fail(400, "订单已付款，不能取消");
            }
            // A saved draft goes away; anything later is kept as cancelled.
            if (o.getIntValue("testingStatus") == 0) {
                b.table("orders").remove(o);
            } else {
                o.put("testingStatus", 4);
            }
            return Res.ok("订单已取消", null);
        });
        b.on("GET", a, P + "/getAmountRulesByProductIds", r -> {
            List<String> ids = ids(r.param("productIds[]", ""));
            List<Object> rows = new ArrayList<>();
            for (String id : ids) {
                JSONObject rule = b.find("amountRules", "productId", id);
                if (rule != null) {
                    rows.add(rule);
                }
            }
            return list(rows);
        });
        b.open("POST", a, "/app-api/product/product_relation", r -> {
            JSONArray found = new JSONArray();
            for (Object id : r.json.getJSONArray("list") == null ? new JSONArray() : r.json.getJSONArray("list")) {
                if (product(b, String.valueOf(id)) != null) {
                    found.add(id);
                }
            }
            JSONObject info = new JSONObject();
            info.put("list", found);
            return Res.ok(info);
        });
        b.on("GET", a, P + "/sampleTypeByProductIds", r -> list(forProducts(b, "sampleTypes", r)));
        b.on("GET", a, P + "/samplePurposeByProductIds", r -> list(forProducts(b, "samplePurposes", r)));
        b.open("GET", a, P + "/productInfo/multicenter", r -> list(forProducts(b, "multiCenters", r)));
        for (String t : new String[]{"disease", "phenotype", "gene"}) {
            b.on("GET", a, P + "/" + t + "/list", r -> {
                String q = r.param("name", "");
                List<Object> rows = new ArrayList<>();
                for (Object o : b.table(t + "s")) {
                    if (((JSONObject) o).getString("name").contains(q)) {
                        rows.add(o);
                    }
                }
                return list(StubBackend.page(rows, r.intParam("offset", 0), r.intParam("limit", 10)));
            });
        }
        b.on("GET", a, P + "/research/detail", r -> {
            JSONObject o = own(b, r, r.param("orderId", ""));
            return o == null ? Res.fail(404, "订单不存在") : Res.ok(o);
        });
        b.on("POST", a, P + "/research/draft", r -> saveResearch(b, r, 0));
        b.on("POST", a, P + "/research/submit", r -> saveResearch(b, r, 1));
        b.on("POST", a, P + "/feedback", r -> {
            JSONObject o = own(b, r, r.json.getString("orderId"));
            if (o == null) {
                return Res.fail(404, "订单不存在");
            }
            if (r.json.getString("content") == null || r.json.getString("content").trim().isEmpty()) {
                return Res.fail(400, "反馈内容不能为空");
            }
            JSONObject f = new JSONObject();
            f.put("id", b.newId());
            f.put("orderId", o.getString("id"));
            f.put("userId", r.userId);
            f.put("content", r.json.getString("content"));
            b.table("orderFeedback").add(f);
            o.put("feedbackCount", o.getIntValue("feedbackCount") + 1);
            return Res.ok("反馈成功", null);
        });
        // Customers a salesman may order for (the account area's "customers" he owns), by name or phone.
        b.on("GET", a, "/api/userInfo/getMyUsersOrderByKey", r -> {
            String key = r.param("key", "");
            // With a contract: only customers of its party A (the contracting institution).
            JSONObject kc = b.find("contracts", "id", r.param("contractId", ""));
            String partyA = kc == null || kc.getJSONObject("contractPartyAModel") == null ? null
                    : kc.getJSONObject("contractPartyAModel").getString("companyName");
            List<Object> rows = new ArrayList<>();
            for (JSONObject c : b.where("customers", "ownerId", r.userId)) {
                if ("active".equals(c.getString("status")) && !"1".equals(c.getString("disableStatus"))
                        && (kc == null || c.getString("institutionName").equals(partyA))
                        && (c.getString("name").contains(key) || c.getString("phoneNum").contains(key))) {
                    JSONObject u = new JSONObject();
                    for (String k : new String[]{"userId", "name", "phoneNum", "institutionName"}) {
                        u.put(k, c.getString(k));
                    }
                    rows.add(u);
                }
            }
            return list(rows);
        });
        // Taxpayers by invoice title: names containing it, or (detail) the one with exactly it.
        b.on("GET", a, P + "/companyInfo/getName", r -> companies(b, r.param("name", ""), false));
        b.on("GET", a, P + "/companyInfo/getNameDetail", r -> companies(b, r.param("name", ""), true));
    }

    private static Res companies(StubBackend b, String name, boolean exact) {
        List<Object> rows = new ArrayList<>();
        for (Object x : b.table("taxpayers")) {
            String n = ((JSONObject) x).getString("nsrmc");
            if (exact ? n.equals(name.trim()) : !name.trim().isEmpty() && n.contains(name.trim())) {
                rows.add(x);
            }
        }
        return list(rows);
    }

    // ---- orders ----

    /** Creates the order (no id) or updates the caller's order; status null keeps it. */
    private static Res save(StubBackend b, Req r, Integer status, boolean modify) {
        JSONObject body = r.json;
        String id = body.getString("id");
        JSONObject o = id == null || id.isEmpty() ? null : own(b, r, id);
        if (id != null && !id.isEmpty() && o == null) {
            return Res.fail(404, "订单不存在");
        }
        int now = o == null ? 0 : o.getIntValue("testingStatus");
        if (now == 4 || now > 0 && !modify) {
            return Res.fail(400, "订单已提交，不能修改");
        }
        String no = body.getString("orderNo");
        for (Object x : b.table("orders")) {
            JSONObject other = (JSONObject) x;
            if (other != o && no != null && !no.isEmpty() && no.equals(other.getString("orderNo"))) {
                return Res.fail(400, "订单编号已存在");
            }
        }
        if (o == null) {
            o = order(b, r, body);
        }
        for (String k : body.keySet()) {
            if (!Arrays.asList("id", "userId", "testingStatus", "paymentStatus", "reduceStatus", "reduceAmount",
                    "checkAmount", "couponAmount", "settlementType", "feedbackCount").contains(k)) {
                o.put(k, body.get(k));
            }
        }
        JSONObject user = b.find("users", "userId", r.userId);
        if (user.getIntValue("role") != 2) {
            o.put("ownerId", r.userId);
            o.put("ownerName", user.getString("name"));
        }
        JSONArray products = new JSONArray();
        for (Object x : arr(o, "products")) {
            JSONObject p = (JSONObject) x, row = product(b, p.getString("id"));
            JSONObject q = new JSONObject();
            q.put("id", p.getString("id"));
            q.put("name", row == null ? p.getString("name") : row.getString("name"));
            q.put("description", row == null ? p.getString("description") : row.getString("description"));
            q.put("price", row == null ? p.getIntValue("price") : row.getIntValue("price"));
            q.put("refundStatus", 0);
            products.add(q);
        }
        o.put("products", products);
        JSONObject reduce = o.getJSONObject("reduceApply");
        boolean applied = reduce != null && reduce.getIntValue("amount") > 0;
        o.put("reduceStatus", applied ? 0 : 2);
        o.put("reduceAmount", applied ? reduce.getIntValue("amount") : 0);
        String mode = o.getString("settleMode");
        o.put("settlementType", mode != null && !mode.isEmpty() && !"4".equals(mode) ? 2 : 1);
        if (status != null) {
            o.put("testingStatus", status);
        } else if (!o.containsKey("testingStatus")) {
            o.put("testingStatus", -1);
        }
        if (status == null || status != 0) {
            // Ordered products leave the user's cart (a draft keeps them there).
            b.table("cart").removeIf(c -> r.userId.equals(((JSONObject) c).getString("userId"))
                    && products.stream().anyMatch(q -> ((JSONObject) q).getString("id").equals(((JSONObject) c).getString("productId"))));
        }
        o.put("submitTime", StubBackend.now());
        JSONObject info = new JSONObject();
        info.put("orderId", o.getString("id"));
        return Res.ok(status != null && status == 0 ? "暂存成功" : "提交成功", info);
    }

    /** The caller's order named by body.id, a new one when there is no id, else null. */
    private static JSONObject order(StubBackend b, Req r, JSONObject body) {
        String id = body.getString("id");
        if (id != null && !id.isEmpty()) {
            return own(b, r, id);
        }
        JSONObject o = new JSONObject(true);
        o.put("id", b.newId());
        o.put("userId", r.userId);
        o.put("paymentStatus", 0);
        o.put("paymentDelayStatus", 0);
        o.put("schedulePaymentStatus", 0);
        o.put("feedbackCount", 0);
        o.put("couponAmount", 0);
        o.put("checkAmount", 0);
        b.table("orders").add(o);
        return o;
    }

    /** An order the caller made or owns, or null. */
    private static JSONObject own(StubBackend b, Req r, String id) {
        JSONObject o = b.find("orders", "id", id);
        if (o == null || !r.userId.equals(o.getString("userId")) && !r.userId.equals(o.getString("ownerId"))) {
            return null;
        }
        return o;
    }

    /** The order as the detail answers it: every list present, empty when nothing is in it. */
    private static JSONObject full(JSONObject o) {
        JSONObject x = (JSONObject) o.clone();
        for (String k : new String[]{"primarySamples", "subsidiarySamples", "products", "orderPaymentRecord"}) {
            x.put(k, arr(o, k));
        }
        JSONObject e = o.getJSONObject("examinee") == null ? new JSONObject() : (JSONObject) o.getJSONObject("examinee").clone();
        for (String k : new String[]{"origin", "consentFigures", "familyFigures", "recordFigures", "diagnosis", "phenotype", "geneLocus"}) {
            e.put(k, arr(e, k));
        }
        x.put("examinee", e);
        return x;
    }

    /** The order summary (detail "info"): amounts computed from products and samples. */
    static JSONObject info(StubBackend b, JSONObject o) {
        JSONObject i = new JSONObject(true);
        int amount = 0;
        List<String> ids = new ArrayList<>();
        for (Object x : products(o)) {
            amount += ((JSONObject) x).getIntValue("price");
            ids.add(((JSONObject) x).getString("id"));
        }
        JSONObject ex = o.getJSONObject("examinee") == null ? new JSONObject() : o.getJSONObject("examinee");
        List<String> diag = new ArrayList<>();
        for (Object x : arr(ex, "diagnosis")) {
            diag.add(((JSONObject) x).getString("name"));
        }
        for (String k : new String[]{"orderNo", "ownerName", "contractId", "contractCode", "doctorAssist"}) {
            i.put(k, o.getString(k));
        }
        i.put("examineeName", ex.getString("name"));
        i.put("diagnosisTitle", String.join("、", diag));
        i.put("amount", amount);
        i.put("couponAmount", o.getIntValue("couponAmount"));
        i.put("samplingAmount", o.getIntValue("samplingAmount"));
        i.put("primarySampleCount", arr(o, "primarySamples").size());
        i.put("subsidiarySampleCount", arr(o, "subsidiarySamples").size());
        i.put("subsidiarySampleAmount", familyFee(b, arr(o, "subsidiarySamples"), ids));
        i.put("isReduceApply", o.getIntValue("reduceStatus") == 2 ? 0 : 1);
        return i;
    }

    /**
     * Family-sample fee: purposes "1" and "3" beyond the free count cost a fixed price each (both
     * from "globalConfig", which the app reads too); purpose "2" samples are priced on each
     * product's ladder (a tier's rate from its count up to the next tier's count).
     */
    static int familyFee(StubBackend b, JSONArray samples, List<String> productIds) {
        int extra = 0, tested = 0;
        for (Object x : samples) {
            String p = ((JSONObject) x).getString("purpose");
            if ("1".equals(p) || "3".equals(p)) {
                extra++;
            } else if ("2".equals(p)) {
                tested++;
            }
        }
        JSONObject fee = b.db.getJSONObject("globalConfig");
        int sum = Math.max(0, extra - fee.getIntValue("sampleX")) * fee.getIntValue("sampleY");
        for (String id : productIds) {
            JSONObject rule = b.find("amountRules", "productId", id);
            if (tested == 0 || rule == null || arr(rule, "items").isEmpty()) {
                continue;
            }
            List<JSONObject> t = arr(rule, "items").toJavaList(JSONObject.class);
            t.sort(Comparator.comparingInt(j -> j.getIntValue("count")));
            int tier = 0;
            for (int j = 0; j < t.size(); j++) {
                if (tested >= t.get(j).getIntValue("count")) {
                    tier = j;
                }
            }
            for (int j = 1; j <= tier; j++) {
                sum += t.get(j - 1).getIntValue("amount") * (t.get(j).getIntValue("count") - t.get(j - 1).getIntValue("count"));
            }
            sum += (tested - t.get(tier).getIntValue("count") + 1) * t.get(tier).getIntValue("amount");
        }
        return sum;
    }

    private static Res saveResearch(StubBackend b, Req r, int status) {
        JSONObject o = order(b, r, r.json);
        if (o == null) {
            return Res.fail(404, "订单不存在");
        }
        if (o.getIntValue("testingStatus") != 0 && o.containsKey("orderType")) {
            return Res.fail(400, "订单已提交，不能修改");
        }
        for (String k : r.json.keySet()) {
            if (!Arrays.asList("id", "userId", "schedulePaymentStatus").contains(k)) {
                o.put(k, r.json.get(k));
            }
        }
        JSONObject user = b.find("users", "userId", r.userId);
        if (user.getIntValue("role") != 2) {
            o.put("ownerId", r.userId);
            o.put("ownerName", user.getString("name"));
        }
        o.put("orderType", 4);
        o.put("testingStatus", status);
        JSONObject contract = b.find("contracts", "id", o.getString("contractId"));
        o.put("contractCode", contract == null ? null : contract.getString("contractNo"));
        if (status == 1) {
            o.put("submitTime", StubBackend.now());
        }
        if (o.getString("orderNo") == null) {
            o.put("orderNo", "KJ" + o.getString("id"));
        }
        JSONObject info = new JSONObject();
        info.put("orderId", o.getString("id"));
        return Res.ok(status == 0 ? "暂存成功" : "提交成功", info);
    }

    // ---- helpers ----

    /** A catalogue product by id (the catalogue's "products" table). */
    private static JSONObject product(StubBackend b, String id) {
        JSONObject p = b.find("products", "id", id);
        return p != null ? p : b.find("products", "productId", id);
    }

    /** Rows of a table offered for the asked products: rows without productIds suit every product. */
    private static List<Object> forProducts(StubBackend b, String table, Req r) {
        List<String> asked = ids(r.param("productIds", ""));
        List<Object> rows = new ArrayList<>();
        for (Object x : b.table(table)) {
            JSONArray for_ = ((JSONObject) x).getJSONArray("productIds");
            boolean ok = for_ == null || asked.isEmpty();
            for (String id : asked) {
                ok |= for_ != null && for_.contains(id);
            }
            if (ok) {
                JSONObject row = (JSONObject) ((JSONObject) x).clone();
                row.remove("productIds");
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<String> ids(String s) {
        List<String> out = new ArrayList<>();
        for (String id : s.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static JSONArray arr(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        return a == null ? new JSONArray() : a;
    }

    /** The order's products: its own, then each sample's (a research order keeps them there). */
    static JSONArray products(JSONObject o) {
        JSONArray all = new JSONArray();
        all.addAll(arr(o, "products"));
        for (Object s : arr(o, "samples")) {
            all.addAll(arr((JSONObject) s, "products"));
        }
        return all;
    }

    /** Body {status 200, message, list} (the order presenter reads "list" at the top). */
    private static Res list(List<?> rows) {
        Res res = Res.ok(null);
        ((JSONObject) res.body).put("list", JSON.toJSON(rows));
        return res;
    }
}
