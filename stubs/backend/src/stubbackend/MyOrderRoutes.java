/*
 * Part of the stand-in backend (see StubBackend): the order endpoints only "my orders" uses (order
 * lists, search, status counts, reduction history, payment). Reads the "orders" table as order
 * entry stores it and the "approvals" table as the approvals routes store it. Payment takes no
 * money: online payment only hands out a sign string or QR text (the pay SDK's stand-in never
 * pays), offline payments wait for finance (payment status 1); only a full voucher pays an order.
 */
package stubbackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import stubbackend.StubBackend.Req;
import stubbackend.StubBackend.Res;

/**
 * Registers the my-orders handlers on a StubBackend. Every handler starts from mine, which gathers
 * the orders where the caller is userId or ownerId and inserts each at the front, so later rows of
 * the table come first. The list endpoints filter that list with a predicate built from the is,
 * type, has, hasProduct and inRange helpers, shape each hit through row, and page with
 * StubBackend.page. The payment handlers find the order through own and price it with payable. A
 * voucher checked by coupon and applied by use adds its amount to couponAmount, which lowers every
 * later payable figure. The only status changes made here are 1 for an offline submission and 2
 * for a full voucher.
 */
final class MyOrderRoutes {

    private static final String P = "/app-api/order";
    /** Testing status names, from -1 (to complete) to 5 (finished). */
    private static final String[] STATUS = {"待完善", "已暂存", "待检测", "检测中", "已暂停", "已取消", "已完成"};

    private MyOrderRoutes() {
    }

    static void register(StubBackend b) {
        String a = StubBackend.APP;
        b.on("GET", a, P + "/orderList", r -> rows(b, r, o -> type(o, r.param("type", ""))
                && is(o, "testingStatus", r.param("testingStatus", "")) && is(o, "paymentStatus", r.param("paymentStatus", ""))
                && is(o, "paymentDelayStatus", r.param("paymentDelayStatus", "")) && is(o, "replenishStatus", r.param("replenishStatus", ""))));
        b.on("GET", a, P + "/list", r -> rows(b, r, o -> type(o, r.param("type", "")) && is(o, "testingStatus", r.param("status", ""))));
        b.on("GET", a, P + "/search", r -> rows(b, r, o -> type(o, r.param("type", ""))
                && has(orderNo(o), r.param("code", "")) && has(o.getString("inspectionUnit"), r.param("company", ""))
                && has(o.getString("ownerName"), r.param("customerName", "")) && has(examinee(o), r.param("examineeName", ""))
                && hasProduct(o, r.param("productName", "")) && inRange(o.getString("submitTime"), r.param("startTime", ""), r.param("endTime", ""))));
        b.on("GET", a, P + "/delayList", r -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject o : mine(b, r.userId)) {
                JSONObject d = delay(b, o);
                if (type(o, r.param("orderType", "")) && d != null && ApprovalRoutes.status(d) == r.intParam("checkStatus", 0)) {
                    rows.add(row(b, o));
                }
            }
            return list(StubBackend.page(rows, r.intParam("offset", 0), r.intParam("limit", 10)));
        });
        b.on("GET", a, P + "/snapshot", r -> snapshot(b, r, r.param("type", "")));
        b.on("GET", a, P + "/research/snapshot", r -> snapshot(b, r, "4"));
        b.on("GET", a, P + "/reduceApply/history", r -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject ap : b.where("approvals", "applicantId", r.userId)) {
                if (ap.getIntValue("applyType") != 1 || ApprovalRoutes.status(ap) != r.intParam("checkStatus", 0)) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"orderId", "orderNo", "customerName", "applyReason", "applyTime", "applyAmount"}) {
                    row.put(k, ap.get(k));
                }
                row.put("checkAmount", ap.getIntValue("managerAmount"));
                JSONObject o = b.find("orders", "id", ap.getString("orderId"));
                row.put("orderTestingStatus", o == null ? 0 : o.getIntValue("testingStatus"));
                rows.add(row);
            }
            Collections.reverse(rows);
            return list(rows);
        });
        b.on("POST", a, P + "/pay/alipay/sign", r -> sign(b, r, false));
        b.on("POST", a, P + "/pay/alipayPrecreate/sign", r -> sign(b, r, true));
        b.on("GET", a, P + "/pay/status", r -> {
            JSONObject o = own(b, r.userId, r.param("orderId", ""));
            if (o == null) {
                return Res.fail(404, "订单不存在");
            }
            JSONObject info = new JSONObject();
            info.put("status", o.getIntValue("paymentStatus") == 2 ? 1 : 0);
            return Res.ok(info);
        });
        b.on("POST", a, P + "/pay/fullCouponPay", r -> {
            JSONObject o = own(b, r.userId, r.param("orderId", ""));
            if (o == null) {
                return Res.fail(404, "订单不存在");
            }
            if (o.getIntValue("paymentStatus") != 0) {
                return Res.fail(400, "订单已付款");
            }
            JSONObject c = coupon(b, o, r.param("couponId", ""));
            if (c == null) {
                return Res.fail(400, "抵用券不可用");
            }
            if (c.getIntValue("amount") < payable(b, o)) {
                return Res.fail(400, "抵用券金额不足，请选择其他付款方式");
            }
            use(o, c);
            o.put("paymentStatus", 2);
            return Res.ok("支付成功", null);
        });
        b.on("POST", a, P + "/pay/offline", r -> {
            JSONObject o = r.json.containsKey("orderId") ? own(b, r.userId, r.json.getString("orderId")) : null;
            for (JSONObject x : mine(b, r.userId)) {
                o = o == null && orderNo(x) != null && orderNo(x).equals(r.json.getString("orderNo")) ? x : o;
            }
            if (o == null) {
                return Res.fail(404, "订单不存在");
            }
            if (o.getIntValue("paymentStatus") != 0) {
                return Res.fail(400, "订单已付款或付款待确认");
            }
            int payType = r.intParam("payType", 0);
            String[] needed = payType == 3 ? new String[]{"posNo", "referNo", "picture"}
                    : payType == 4 ? new String[]{"transferNo", "picture"} : payType == 7 ? new String[]{"referNo"} : null;
            if (needed == null) {
                return Res.fail(400, "付款方式不正确");
            }
            JSONObject pay = new JSONObject(true);
            pay.put("payType", String.valueOf(payType));
            for (String k : needed) {
                if (r.json.getString(k) == null || r.json.getString(k).trim().isEmpty()) {
                    return Res.fail(400, "付款信息不完整");
                }
                pay.put(k, r.json.getString(k));
            }
            String couponId = r.json.getString("couponId");
            if (couponId != null && !couponId.isEmpty() && !couponId.equals(o.getString("couponId"))) {
                JSONObject c = coupon(b, o, couponId);
                if (c == null) {
                    return Res.fail(400, "抵用券不可用");
                }
                use(o, c);
            }
            pay.put("payAmount", payable(b, o));
            pay.put("payTime", StubBackend.now());
            JSONArray records = o.getJSONArray("orderPaymentRecord");
            if (records == null) {
                records = new JSONArray();
                o.put("orderPaymentRecord", records);
            }
            records.add(pay);
            o.put("paymentStatus", 1);
            return Res.ok("提交成功，等待财务确认", null);
        });
    }

    /** The caller's orders (made or owned), newest first, that pass the test; paged. */
    private static Res rows(StubBackend b, Req r, Predicate<JSONObject> test) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject o : mine(b, r.userId)) {
            if (test.test(o)) {
                rows.add(row(b, o));
            }
        }
        return list(StubBackend.page(rows, r.intParam("offset", 0), r.intParam("limit", 10)));
    }

    /** One list row: what the order lists show and what the pay screen is started with. */
    private static JSONObject row(StubBackend b, JSONObject o) {
        JSONObject row = new JSONObject(true);
        List<String> names = new ArrayList<>();
        for (Object p : OrderRoutes.products(o)) {
            JSONObject x = (JSONObject) p;
            names.add(x.containsKey("name") ? x.getString("name") : x.getString("productName"));
        }
        row.put("id", o.getString("id"));
        row.put("code", orderNo(o));
        row.put("message", String.join("、", names));
        row.put("productCount", names.size());
        row.put("examineeName", examinee(o));
        row.put("submitTime", o.getString("submitTime"));
        for (String k : new String[]{"testingStatus", "paymentStatus", "paymentDelayStatus", "settlementType", "reduceAmount", "couponAmount"}) {
            row.put(k, o.getIntValue(k));
        }
        row.put("price", payable(b, o));
        row.put("ownerId", o.getString("ownerId"));
        row.put("couponId", o.getString("couponId"));
        JSONObject d = delay(b, o);
        row.put("applyId", d == null ? null : d.getString("applyId"));
        // Submitted and neither paid nor in the lab yet.
        row.put("enableModify", o.getIntValue("testingStatus") == 1 && o.getIntValue("paymentStatus") == 0);
        return row;
    }

    /** Counts of the caller's orders of the type in each testing status. */
    private static Res snapshot(StubBackend b, Req r, String type) {
        List<Object> rows = new ArrayList<>();
        for (int s = -1; s < STATUS.length - 1; s++) {
            int n = 0;
            for (JSONObject o : mine(b, r.userId)) {
                n += type(o, type) && o.getIntValue("testingStatus") == s ? 1 : 0;
            }
            JSONObject row = new JSONObject(true);
            row.put("name", STATUS[s + 1]);
            row.put("status", s);
            row.put("count", n);
            rows.add(row);
        }
        return list(rows);
    }

    /** Online payment: a signed order string for the pay app, or the text of a QR code. */
    private static Res sign(StubBackend b, Req r, boolean qr) {
        JSONObject o = own(b, r.userId, r.param("orderId", ""));
        if (o == null) {
            return Res.fail(404, "订单不存在");
        }
        if (o.getIntValue("paymentStatus") != 0) {
            return Res.fail(400, "订单已付款");
        }
        int amount = payable(b, o);
        String couponId = r.param("couponId", "");
        if (couponId != null && !couponId.isEmpty() && !couponId.equals(o.getString("couponId"))) {
            JSONObject c = coupon(b, o, couponId);
            if (c == null) {
                return Res.fail(400, "抵用券不可用");
            }
            amount -= c.getIntValue("amount");
        }
        if (amount <= 0) {
            return Res.fail(400, "订单无需在线支付");
        }
        String content = "out_trade_no=" + orderNo(o) + "&total_amount=" + String.format("%.2f", amount / 100.0);
        JSONObject info = new JSONObject();
        if (qr) {
            info.put("qrCode", "https://app.example/pay/qr?" + content);
        } else {
            info.put("signInfo", content + "&sign=" + Integer.toHexString((content + o.getString("id")).hashCode()));
        }
        return Res.ok(info);
    }

    /** What is left to pay: products and family samples, less the reduction and the voucher. */
    static int payable(StubBackend b, JSONObject o) {
        JSONObject i = OrderRoutes.info(b, o);
        int total = o.containsKey("price") ? o.getIntValue("price") : i.getIntValue("amount") + i.getIntValue("subsidiarySampleAmount");
        return Math.max(0, total - o.getIntValue("reduceAmount") - o.getIntValue("couponAmount"));
    }

    /** An unused, unexpired voucher of the order's customer, or null. */
    private static JSONObject coupon(StubBackend b, JSONObject o, String couponId) {
        JSONObject c = b.find("coupons", "couponId", couponId);
        String owner = o.containsKey("ownerId") ? o.getString("ownerId") : o.getString("userId");
        if (c == null || !c.getString("userId").equals(owner) || !"0".equals(c.getString("status"))
                || LocalDate.parse(c.getString("validEndDate")).isBefore(LocalDate.now())) {
            return null;
        }
        return c;
    }

    private static void use(JSONObject o, JSONObject c) {
        c.put("status", "1");
        o.put("couponId", c.getString("couponId"));
        o.put("couponAmount", o.getIntValue("couponAmount") + c.getIntValue("amount"));
    }

    /** The latest delay application for the order, or null. */
    private static JSONObject delay(StubBackend b, JSONObject o) {
        JSONObject last = null;
        for (JSONObject ap : b.where("approvals", "orderId", o.getString("id"))) {
            last = ap.getIntValue("applyType") == 2 ? ap : last;
        }
        return last;
    }

    private static List<JSONObject> mine(StubBackend b, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object x : b.table("orders")) {
            JSONObject o = (JSONObject) x;
            if (userId.equals(o.getString("userId")) || userId.equals(o.getString("ownerId"))) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static JSONObject own(StubBackend b, String userId, String id) {
        for (JSONObject o : mine(b, userId)) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** An empty type, or -1 (staff whose testing type is unknown), takes all. */
    private static boolean type(JSONObject o, String type) {
        return type == null || type.isEmpty() || "-1".equals(type) || type.equals(String.valueOf(o.getIntValue("orderType")));
    }

    /** An empty filter passes; else the order's number field equals it (missing counts as 0). */
    private static boolean is(JSONObject o, String field, String want) {
        return want == null || want.isEmpty() || want.equals(String.valueOf(o.getIntValue(field)));
    }

    private static boolean has(String value, String part) {
        return part == null || part.isEmpty() || value != null && value.contains(part);
    }

    private static boolean hasProduct(JSONObject o, String part) {
        if (part == null || part.isEmpty()) {
            return true;
        }
        for (Object p : OrderRoutes.products(o)) {
            JSONObject x = (JSONObject) p;
            if (has(x.containsKey("name") ? x.getString("name") : x.getString("productName"), part)) {
                return true;
            }
        }
        return false;
    }

    /** yyyy-MM-dd bounds, either may be empty; an order without a time passes no bound. */
    private static boolean inRange(String time, String start, String end) {
        if ((start == null || start.isEmpty()) && (end == null || end.isEmpty())) {
            return true;
        }
        if (time == null || time.length() < 10) {
            return false;
        }
        String day = time.substring(0, 10);
        return (start == null || start.isEmpty() || day.compareTo(start) >= 0) && (end == null || end.isEmpty() || day.compareTo(end) <= 0);
    }

    private static String orderNo(JSONObject o) {
        return o.containsKey("orderNo") ? o.getString("orderNo") : o.getString("code");
    }

    private static String examinee(JSONObject o) {
        JSONObject e = o.getJSONObject("examinee");
        return e != null ? e.getString("name") : o.getString("examineeName");
    }

    private static JSONArray arr(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        return a == null ? new JSONArray() : a;
    }

    /** Body {status 200, message, list} (the order presenter reads "list" at the top). */
    private static Res list(List<?> rows) {
        Res res = Res.ok(null);
        ((JSONObject) res.body).put("list", JSON.toJSON(rows));
        return res;
    }
}
