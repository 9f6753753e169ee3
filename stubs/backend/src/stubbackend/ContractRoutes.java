/*
 * Part of the stand-in backend (see StubBackend): the contract endpoints the app's presenters call
 * (contracts by status, their form, drafts, submission, deletion, party B, a contract's detail and
 * orders) and the invoice applications (apply, detail, list, what is still to invoice). Contracts
 * live in the store's "contracts" table, applications in "invoiceApplies"; an invoiced order holds
 * its application's id.
 */
package stubbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubbackend.StubBackend.Req;
import stubbackend.StubBackend.Res;

/**
 * Registers handlers on the given StubBackend that read and change its in-memory JSONObject rows
 * in place, so a contract saved through draft or submit is the same object that is later listed,
 * detailed, deleted or invoiced. Every check on a contract's state uses the value from status(),
 * which turns a stored 2 into 3 once effectiveEnd has passed, and never the stored field alone.
 * Handlers that take a contractId go through own(), which also requires the caller's userId. An
 * invoice application is linked to its orders only by writing invoiceApplyId onto each order.
 * unInvoiced() skips orders that already have one, so an order that has been invoiced cannot be
 * picked up by a later application.
 */
final class ContractRoutes {

    private static final String API = "/app-api";
    /** The form's fields a draft or submission stores. */
    private static final String[] FORM = {"name", "effectiveStart", "effectiveEnd", "deliverType", "testingPeriod",
            "invoiceMethod", "remark", "settlementMethod", "settlementRemark", "hospitalAdmited", "deliverForms", "formsItems",
            "sampleTypeItems", "contractPartyAModel", "contractPartyBModel", "contractSampleModel", "contractProductModelList"};
    private static final String[] STATUS_TITLES = {"草稿", "办理中", "已确认", "合同期满"};
    private static final String[] ORDER_STATUS = {"暂存", "待检测", "检测中", "已出报告", "已终止", "已完成"};

    private ContractRoutes() {
    }

    static void register(StubBackend b) {
        String a = StubBackend.APP;
        // ---- contracts ----
        b.on("GET", a, API + "/contract/typeList", r -> {
            int status = r.intParam("status", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : b.where("contracts", "userId", r.userId)) {
                if (status(c) == status) {
                    JSONObject row = new JSONObject(true);
                    for (String k : new String[]{"id", "name", "contractNo", "contractTypeTitle"}) {
                        row.put(k, c.getString(k));
                    }
                    row.put("statusTitle", STATUS_TITLES[status]);
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return Res.list(StubBackend.page(rows, r.intParam("offset", 0), r.intParam("limit", 0)), rows.size());
        });
        b.on("GET", a, API + "/contract/fullDetail", r -> {
            JSONObject c = own(b, r, r.param("contractId", ""));
            if (c == null) {
                return Res.fail(404, "合同不存在");
            }
            JSONObject info = new JSONObject(true);
            info.put("contractId", c.getString("id"));
            for (String k : FORM) {
                info.put(k, c.get(k));
            }
            return Res.ok(info);
        });
        b.on("POST", a, API + "/contract/draft", r -> save(b, r, 0));
        b.on("POST", a, API + "/contract/submit", r -> save(b, r, 1));
        b.on("DELETE", a, API + "/contract/delete", r -> {
            JSONObject c = own(b, r, r.param("contractId", ""));
            if (c == null || status(c) != 0) {
                return Res.fail(400, c == null ? "合同不存在" : "只能删除草稿合同");
            }
            b.table("contracts").remove(c);
            return Res.ok("删除成功", null);
        });
        // Every sample type (the contract form asks without products); the list sits beside info.
        b.on("GET", a, API + "/order/sampleType", r -> {
            Res res = Res.ok(null);
            JSONArray types = new JSONArray();
            for (Object x : b.table("sampleTypes")) {
                JSONObject t = (JSONObject) ((JSONObject) x).clone();
                t.remove("productIds");
                types.add(t);
            }
            ((JSONObject) res.body).put("list", types);
            return res;
        });
        b.on("GET", a, API + "/contract/partyBList", r -> Res.list(b.table("partyB"), b.table("partyB").size()));
        b.on("GET", a, API + "/contract/detail", r -> {
            JSONObject c = own(b, r, r.param("contractId", ""));
            if (c == null || status(c) < 2) {
                return Res.fail(404, "合同不存在");
            }
            JSONObject info = new JSONObject(true);
            info.put("name", c.getString("name"));
            info.put("code", c.getString("contractNo"));
            for (String k : new String[]{"settlementMethod", "effectiveStart", "effectiveEnd", "original"}) {
                info.put(k, c.getString(k));
            }
            info.put("partyA", obj(c, "contractPartyAModel").getString("companyName"));
            info.put("partyB", obj(c, "contractPartyBModel").getString("companyName"));
            JSONArray products = new JSONArray();
            for (Object x : arr(c, "contractProductModelList")) {
                JSONObject line = (JSONObject) x, p = b.find("products", "id", line.getString("productId"));
                JSONObject row = new JSONObject(true);
                row.put("productId", line.getString("productId"));
                row.put("productName", line.getString("productName"));
                row.put("description", p == null ? "" : p.getString("description"));
                row.put("price", line.getIntValue("contractPrice"));
                row.put("testingType", p == null ? c.getString("testingType") : p.getString("testingType"));
                products.add(row);
            }
            info.put("productList", products);
            return Res.ok(info);
        });
        b.on("GET", a, API + "/order/contractList", r -> {
            JSONObject c = own(b, r, r.param("contractId", ""));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : c == null ? new ArrayList<JSONObject>() : b.where("orders", "contractId", c.getString("id"))) {
                JSONObject row = orderRow(o);
                row.put("id", o.getString("id"));
                row.put("statusTitle", row.remove("flagTitlte"));
                rows.add(row);
            }
            return Res.list(StubBackend.page(rows, r.intParam("offset", 0), r.intParam("limit", 0)), rows.size());
        });
        // ---- invoicing ----
        b.on("GET", a, API + "/contract/unInvoice", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : b.where("contracts", "userId", r.userId)) {
                int n = unInvoiced(b, "contractId", c.getString("id")).size();
                if (status(c) >= 2 && "1".equals(c.getString("invoiceMethod")) && n > 0) {
                    JSONObject row = new JSONObject(true);
                    for (String k : new String[]{"id", "name", "contractNo"}) {
                        row.put(k, c.getString(k));
                    }
                    row.put("unInvoiceOrderNum", n);
                    rows.add(row);
                }
            }
            return Res.list(StubBackend.page(rows, r.intParam("offset", 0), r.intParam("limit", 0)), rows.size());
        });
        b.on("GET", a, API + "/order/list/unInvoice", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : unInvoiced(b, "ownerId", r.param("customerId", ""))) {
                if (o.getString("contractId") == null) {
                    rows.add(orderRow(o));
                }
            }
            return Res.list(rows, rows.size());
        });
        b.on("POST", a, API + "/apply/invoice", r -> apply(b, r));
        b.on("GET", a, API + "/apply/invoice", r -> {
            JSONObject ap = b.find("invoiceApplies", "id", r.param("applyId", ""));
            if (ap == null || !r.userId.equals(ap.getString("userId"))) {
                return Res.fail(404, "申请不存在");
            }
            JSONObject info = (JSONObject) ap.clone();
            JSONArray orders = new JSONArray();
            for (JSONObject o : b.where("orders", "invoiceApplyId", ap.getString("id"))) {
                orders.add(orderRow(o));
            }
            info.put("orders", orders);
            return Res.ok(info);
        });
        b.on("GET", a, API + "/apply/invoice/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject ap : b.where("invoiceApplies", "userId", r.userId)) {
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"id", "code", "invoiceMethod", "customerName", "contractNo", "invoiceAmount",
                        "applyDate", "status"}) {
                    row.put(k, ap.get(k));
                }
                row.put("orderCount", b.where("orders", "invoiceApplyId", ap.getString("id")).size());
                rows.add(row);
            }
            Collections.reverse(rows);
            return Res.list(StubBackend.page(rows, r.intParam("offset", 0), r.intParam("limit", 0)), rows.size());
        });
    }

    /** Stored status; a confirmed contract whose end date has passed counts as expired (3). */
    static int status(JSONObject c) {
        int s = c.getIntValue("status");
        String end = c.getString("effectiveEnd");
        return s == 2 && end != null && date(end).isBefore(LocalDate.now()) ? 3 : s;
    }

    /** "y-M-d" with or without zero padding. */
    private static LocalDate date(String s) {
        String[] p = s.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static JSONObject own(StubBackend b, Req r, String id) {
        JSONObject c = b.find("contracts", "id", id);
        return c == null || !r.userId.equals(c.getString("userId")) ? null : c;
    }

    /** Draft (0) or submission (1): a new contract without contractId, else the caller's draft. */
    private static Res save(StubBackend b, Req r, int status) {
        JSONObject body = r.json;
        String id = body.getString("contractId");
        JSONObject c = id == null || id.isEmpty() ? null : own(b, r, id);
        if (id != null && !id.isEmpty() && (c == null || status(c) != 0)) {
            return Res.fail(400, c == null ? "合同不存在" : "合同已提交，不能修改");
        }
        if (body.getString("name") == null || body.getString("name").trim().isEmpty()) {
            return Res.fail(400, "合同名称不能为空");
        }
        if (status == 1 && arr(body, "contractProductModelList").isEmpty()) {
            return Res.fail(400, "请至少添加一个产品");
        }
        if (c == null) {
            c = new JSONObject(true);
            c.put("id", "k" + b.newId());
            c.put("userId", r.userId);
            b.table("contracts").add(c);
        }
        for (String k : FORM) {
            c.put(k, body.get(k));
        }
        // The app sends the sample types' ids; the form shows their names, which the server fills.
        JSONObject sample = obj(c, "contractSampleModel");
        List<String> names = new ArrayList<>();
        for (Object t : arr(sample, "sampleTypes")) {
            JSONObject type = b.find("sampleTypes", "id", (String) t);
            if (type != null) {
                names.add(type.getString("name"));
            }
        }
        sample.put("sampleTypeNames", String.join(",", names));
        JSONArray lines = arr(body, "contractProductModelList");
        JSONObject first = lines.isEmpty() ? null : b.find("products", "id", lines.getJSONObject(0).getString("productId"));
        c.put("testingType", first == null ? null : first.getString("testingType"));
        c.put("status", status);
        return Res.ok(status == 0 ? "保存成功" : "提交成功", null);
    }

    /** Orders with field = value that are submitted, not terminated and not yet invoiced. */
    private static List<JSONObject> unInvoiced(StubBackend b, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : b.where("orders", field, value)) {
            int s = o.getIntValue("testingStatus");
            if (s >= 1 && s != 4 && o.getString("invoiceApplyId") == null) {
                out.add(o);
            }
        }
        return out;
    }

    /** An order as an invoice application's order row. */
    private static JSONObject orderRow(JSONObject o) {
        JSONObject row = new JSONObject(true);
        List<String> names = new ArrayList<>();
        int price = 0;
        for (Object x : arr(o, "products")) {
            names.add(((JSONObject) x).getString("name"));
            price += ((JSONObject) x).getIntValue("price");
        }
        int s = o.getIntValue("testingStatus");
        row.put("code", o.getString("orderNo"));
        row.put("message", String.join("、", names));
        row.put("productCount", names.size());
        row.put("price", price);
        row.put("flagTitlte", s >= 0 && s < ORDER_STATUS.length ? ORDER_STATUS[s] : "待完善");
        return row;
    }

    /** A new application: per-order invoicing takes the chosen orders, concentrated the contract's. */
    private static Res apply(StubBackend b, Req r) {
        JSONObject body = r.json;
        List<JSONObject> orders = new ArrayList<>();
        JSONObject ap = new JSONObject(true);
        if ("0".equals(body.getString("invoiceMethod"))) {
            List<JSONObject> open = unInvoiced(b, "ownerId", body.getString("customerId"));
            for (Object x : arr(body, "orders")) {
                JSONObject o = b.find("orders", "orderNo", ((JSONObject) x).getString("code"));
                if (o == null || !open.contains(o)) {
                    return Res.fail(400, "订单不可开票");
                }
                orders.add(o);
            }
            if (orders.isEmpty()) {
                return Res.fail(400, "请选择开票订单");
            }
            int sum = 0;
            for (JSONObject o : orders) {
                sum += orderRow(o).getIntValue("price");
            }
            JSONObject customer = b.find("customers", "userId", body.getString("customerId"));
            ap.put("customerName", customer == null ? null : customer.getString("name"));
            ap.put("invoiceAmount", sum);
        } else {
            JSONObject c = own(b, r, body.getString("contractId"));
            orders = c == null ? orders : unInvoiced(b, "contractId", c.getString("id"));
            if (c == null || orders.isEmpty() || body.getIntValue("invoiceAmount") <= 0) {
                return Res.fail(400, c == null || orders.isEmpty() ? "合同无可开票订单" : "开票金额不能为0");
            }
            ap.put("contractNo", c.getString("contractNo"));
            ap.put("invoiceAmount", body.getIntValue("invoiceAmount"));
        }
        for (String k : body.keySet()) {
            if (!ap.containsKey(k) && !"orders".equals(k) && !"authIdea".equals(k) && !"receiverName".equals(k)
                    && !"expressInfo".equals(k)) {
                ap.put(k, body.get(k));
            }
        }
        String id = b.newId();
        ap.put("id", "f" + id);
        ap.put("code", "FP" + LocalDate.now().toString().replace("-", "") + id);
        ap.put("userId", r.userId);
        ap.put("status", 1);
        ap.put("applyDate", LocalDate.now().toString());
        b.table("invoiceApplies").add(ap);
        for (JSONObject o : orders) {
            o.put("invoiceApplyId", ap.getString("id"));
        }
        return Res.ok("申请成功", null);
    }

    private static JSONObject obj(JSONObject o, String k) {
        JSONObject v = o.getJSONObject(k);
        return v == null ? new JSONObject() : v;
    }

    private static JSONArray arr(JSONObject o, String k) {
        JSONArray v = o.getJSONArray(k);
        return v == null ? new JSONArray() : v;
    }
}
