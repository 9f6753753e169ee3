/*
 * Part of the stand-in backend (see StubBackend): approvals (reduction, refund, delay payment and
 * conference applications with their two approval levels), conference and materials
 * applications, and team order statistics, on https://app.example/app-api.
 *
 * Store: "staff" (userId, realName, roleType 1 doctor / 2 regional manager / 3 dept head /
 * 4 representative, dept, leaderId), "approvals" (applyType 1 reduce, 2 delay, 3 refund,
 * 4 meeting; chargerId/managerId decide levels 1/2 in that order; check status 0 pending, 1 pass,
 * 2 fail), "departments", "materialCategories", "materialsApplies"; orders are read from and
 * changed in "orders" (creator userId, id, orderNo, examinee, products, testingStatus, paymentStatus, ...).
 */
package stubbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubbackend.StubBackend.Req;
import stubbackend.StubBackend.Res;

final class ApprovalRoutes {

    private static final String P = "/app-api";

    private ApprovalRoutes() {
    }

    static void register(StubBackend b) {
        String A = StubBackend.APP;
        b.on("GET", A, P + "/check/snapshot", req -> {
            JSONObject info = new JSONObject(true);
            JSONArray toMe = new JSONArray();
            JSONArray byMe = new JSONArray();
            String[] names = {"待处理", "已处理", "审批中", "未通过", "已通过"};
            for (int s = 1; s <= 5; s++) {
                JSONObject item = new JSONObject(true);
                item.put("status", s);
                item.put("name", names[s - 1]);
                item.put("count", bucket(b, req.userId, s).size());
                (s <= 2 ? toMe : byMe).add(item);
            }
            info.put("toMeList", toMe);
            info.put("byMeList", byMe);
            return Res.ok(info);
        });
        b.on("GET", A, P + "/check/category/list", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : bucket(b, req.userId, req.intParam("status", 1))) {
                JSONObject r = new JSONObject(true);
                r.put("applyId", a.getString("applyId"));
                r.put("applyType", a.getIntValue("applyType"));
                r.put("applyCode", a.getString("applyCode"));
                r.put("applyer", name(b, a.getString("applicantId")));
                r.put("applyTime", a.getString("applyTime"));
                // A deleted order (a draft is removed from the store) is flagged on the row.
                r.put("orderDelFlag", a.getString("orderId") != null && b.find("orders", "id", a.getString("orderId")) == null ? 1 : 0);
                rows.add(r);
            }
            return list(StubBackend.page(rows, req.intParam("offset", 0), req.intParam("limit", 10)));
        });
        b.on("GET", A, P + "/check/reduceApply/detail", req -> detail(b, req, 1));
        b.on("GET", A, P + "/check/refundApply/detail", req -> detail(b, req, 3));
        b.on("GET", A, P + "/check/delayApply/detail", req -> detail(b, req, 2));
        b.on("POST", A, P + "/check/reduceCheck", req -> decide(b, req, 1));
        b.on("POST", A, P + "/check/refundCheck", req -> decide(b, req, 3));
        b.on("POST", A, P + "/check/delayCheck", req -> decide(b, req, 2));
        b.on("POST", A, P + "/check/meetingCheck", req -> decide(b, req, 4));

        // ---- order side: the applicant's reduction, refund and delay applications ----
        b.on("POST", A, P + "/order/orderReduce/applyCommit", req -> {
            int amount = req.intParam("amount", 0);
            JSONObject order = b.find("orders", "id", req.param("orderId", null));
            if (order == null) {
                return Res.fail(400, "订单不存在");
            }
            if (amount <= 0 || amount > price(order)) {
                return Res.fail(400, "减免金额不正确");
            }
            JSONObject a = newApply(b, req, 1, "JM", order);
            a.put("applyAmount", amount);
            a.put("applyReason", req.param("reason", ""));
            return Res.ok("提交成功", null);
        });
        b.on("POST", A, P + "/order/orderDelay/applyCommit", req -> {
            JSONObject order = b.find("orders", "id", req.param("orderId", null));
            if (order == null) {
                return Res.fail(400, "订单不存在");
            }
            JSONObject a = newApply(b, req, 2, "YC", order);
            a.put("delayTime", req.param("delayTime", ""));
            a.put("applyReason", req.param("reason", ""));
            order.put("paymentDelayStatus", 1);
            return Res.ok("提交成功", null);
        });
        b.on("GET", A, P + "/order/delayAplyView", req -> detail(b, req, 2));
        b.on("GET", A, P + "/order/refund/productList", req -> {
            JSONObject order = b.find("orders", "id", req.param("orderId", null));
            return list(order == null ? new ArrayList<>() : products(order));
        });
        b.on("POST", A, P + "/order/orderRefund/applyCommit", req -> {
            JSONObject order = b.find("orders", "id", req.param("orderId", null));
            if (order == null) {
                return Res.fail(400, "订单不存在");
            }
            JSONObject a = new JSONObject();
            a.put("refundableAmount", price(order) - order.getIntValue("reduceAmount"));
            Res res = refundFields(a, req);
            if (res.status == 200 && ((JSONObject) res.body).getIntValue("status") == 200) {
                JSONObject apply = newApply(b, req, 3, "TK", order);
                apply.putAll(a);
                JSONArray ids = req.json.getJSONArray("productIds");
                if (ids != null) {
                    apply.getJSONArray("products").removeIf(p -> !ids.contains(((JSONObject) p).getString("productId")));
                }
            }
            return res;
        });
        b.on("POST", A, P + "/order/orderRefund/updateRefundById", req -> {
            JSONObject a = own(b, req);
            if (a == null || status(a) != 0) {
                return Res.fail(400, "该申请已在审核，不能修改");
            }
            return refundFields(a, req);
        });
        b.on("POST", A, P + "/order/orderRefund/applyCancel", req -> {
            JSONObject a = own(b, req);
            if (a == null || status(a) != 0) {
                return Res.fail(400, "该申请已在审核，不能取消");
            }
            b.table("approvals").remove(a);
            return Res.ok("取消成功", null);
        });
        b.on("GET", A, P + "/order/refundApply/history", req -> {
            int checkStatus = req.intParam("checkStatus", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : b.where("approvals", "applicantId", req.userId)) {
                if (a.getIntValue("applyType") != 3 || status(a) != checkStatus) {
                    continue;
                }
                JSONObject r = new JSONObject(true);
                for (String k : new String[]{"applyId", "orderId", "orderNo", "customerName", "applyReason", "applyTime"}) {
                    r.put(k, a.get(k));
                }
                r.put("checkStatus", checkStatus);
                r.put("applyAmount", checkStatus == 1 ? a.getIntValue("managerAmount") : a.getIntValue("refundAmount"));
                JSONObject order = b.find("orders", "id", a.getString("orderId"));
                r.put("orderTestingStatus", order == null ? 0 : order.getIntValue("testingStatus"));
                rows.add(r);
            }
            return list(rows);
        });
        b.on("GET", A, P + "/order/refundApply/detail", req -> detail(b, req, 3));

        // ---- conferences ----
        b.on("GET", A, P + "/meeting/categoryList", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : b.where("approvals", "applicantId", req.userId)) {
                if (a.getIntValue("applyType") == 4) {
                    JSONObject r = new JSONObject(true);
                    r.put("applyId", a.getString("applyId"));
                    r.put("meetingTheme", a.getString("meetingTheme"));
                    r.put("meetingTime", a.getString("meetingTime"));
                    r.put("applyTime", a.getString("applyTime"));
                    r.put("code", a.getString("applyCode"));
                    r.put("applyStatus", meetingStatus(a));
                    rows.add(0, r);
                }
            }
            return list(StubBackend.page(rows, req.intParam("offset", 0), req.intParam("limit", 10)));
        });
        b.on("GET", A, P + "/department/list", req -> list(b.table("departments")));
        b.on("POST", A, P + "/meeting/applySubmit", req -> {
            JSONObject j = req.json;
            if (isEmpty(j.getString("meetingType")) || isEmpty(j.getString("meetingTheme")) || isEmpty(j.getString("meetingTime"))) {
                return Res.fail(400, "请完善会议信息");
            }
            JSONObject a = newApply(b, req, 4, "HY", null);
            for (String k : new String[]{"meetingType", "meetingTime", "meetingLocation", "meetingHost", "meetingTheme", "supportDept",
                    "carryingMaterial", "remark", "intentionCustomer", "presentationContent", "joinPersons"}) {
                a.put(k, j.get(k));
            }
            return Res.ok("提交成功", null);
        });
        b.on("GET", A, P + "/meeting/detail", req -> {
            JSONObject a = b.find("approvals", "applyId", req.param("applyId", null));
            if (a == null || a.getIntValue("applyType") != 4) {
                return Res.fail(404, "申请不存在");
            }
            JSONObject info = common(b, a);
            for (String k : new String[]{"meetingType", "meetingTime", "meetingLocation", "meetingHost", "meetingTheme", "carryingMaterial",
                    "remark", "intentionCustomer", "presentationContent", "dispatchUsers", "rspPreachContent"}) {
                info.put(k, a.get(k));
            }
            JSONArray depts = new JSONArray();
            for (Object d : list(a, "supportDept")) {
                JSONObject dept = b.find("departments", "value", d);
                depts.add(dept == null ? d : dept.getString("name"));
            }
            info.put("supportDeptName", depts);
            JSONArray people = new JSONArray();
            int count = 0;
            for (Object o : list(a, "joinPersons")) {
                JSONObject p = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("name", dictName(b, "PARTICIPANTS_PERSON", p.getString("personType")));
                row.put("count", p.getIntValue("personCount"));
                count += p.getIntValue("personCount");
                people.add(row);
            }
            info.put("participateList", people);
            info.put("participateCount", count);
            info.put("applyStatus", meetingStatus(a));
            return Res.ok(info);
        });
        b.on("POST", A, P + "/meeting/feedback", req -> {
            JSONObject a = own(b, req);
            if (a == null || a.getIntValue("applyType") != 4 || meetingStatus(a) != 3) {
                return Res.fail(400, "当前会议不能回馈");
            }
            a.put("dispatchUsers", req.param("dispatchUsers", ""));
            a.put("rspPreachContent", req.param("rspPreachContent", ""));
            a.put("feedbackTime", StubBackend.now());
            return Res.ok("提交成功", null);
        });
        b.on("GET", A, P + "/meeting/feedbackContent", req -> {
            JSONObject a = b.find("approvals", "applyId", req.param("applyId", null));
            if (a == null || a.getString("feedbackTime") == null) {
                return Res.fail(404, "暂无回馈");
            }
            JSONObject info = new JSONObject(true);
            info.put("dispatchUsers", a.getString("dispatchUsers"));
            info.put("rspPreachContent", a.getString("rspPreachContent"));
            return Res.ok(info);
        });

        // ---- materials ----
        b.on("GET", A, P + "/material/categoryList", req -> Res.ok(b.db.getJSONObject("materialCategories")));
        b.on("PUT", A, P + "/apply/materialsApply", req -> {
            JSONObject j = req.json;
            JSONArray details = j.getJSONArray("materialsDetails");
            if (isEmpty(j.getString("recipientsName")) || isEmpty(j.getString("recipientsPhone")) || details == null || details.isEmpty()) {
                return Res.fail(400, "请完善信息后提交~");
            }
            for (Object o : details) {
                if (materialName(b, ((JSONObject) o).getString("materialsName")) == null || ((JSONObject) o).getIntValue("materialsAmount") <= 0) {
                    return Res.fail(400, "物资明细不正确");
                }
            }
            JSONObject m = new JSONObject(true);
            String id = b.newId();
            m.put("applyId", "ma" + id);
            m.put("code", "WL" + id);
            m.put("userId", req.userId);
            m.put("applyTime", StubBackend.now());
            for (String k : new String[]{"recipientsName", "recipientsPhone", "address", "addressDetail", "materialsDetails"}) {
                m.put(k, j.get(k));
            }
            m.put("transports", new JSONArray());
            b.table("materialsApplies").add(m);
            return Res.ok("提交成功", null);
        });
        b.on("GET", A, P + "/apply/listMaterialsApply", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : b.where("materialsApplies", "userId", req.userId)) {
                JSONObject r = new JSONObject(true);
                r.put("applyId", m.getString("applyId"));
                r.put("applyTime", m.getString("applyTime"));
                r.put("code", m.getString("code"));
                r.put("materialsNum", list(m, "materialsDetails").size());
                r.put("status", list(m, "transports").isEmpty() ? 0 : 1);
                rows.add(0, r);
            }
            return list(StubBackend.page(rows, req.intParam("offset", 0), req.intParam("limit", 10)));
        });
        b.on("GET", A, P + "/apply/getMaterialsDetail", req -> {
            JSONObject m = b.find("materialsApplies", "applyId", req.param("applyId", null));
            if (m == null) {
                return Res.fail(404, "申请不存在");
            }
            JSONObject info = (JSONObject) m.clone();
            info.remove("transports");
            JSONArray details = new JSONArray();
            for (Object o : list(m, "materialsDetails")) {
                JSONObject d = (JSONObject) ((JSONObject) o).clone();
                d.put("materialsType", typeName(b, d.getString("materialsType")));
                d.put("materialsName", materialName(b, d.getString("materialsName")));
                details.add(d);
            }
            info.put("materialsDetails", details);
            return Res.ok(info);
        });
        b.on("GET", A, P + "/apply/getTransportInformation", req -> {
            JSONObject m = b.find("materialsApplies", "applyId", req.param("applyId", null));
            return list(m == null ? new ArrayList<>() : list(m, "transports"));
        });

        // ---- team order statistics ----
        b.on("GET", A, P + "/order/countOrder", req -> {
            String who = req.param("customerId", req.userId);
            if (!inTeam(b, req.userId, who)) {
                return Res.fail(403, "无权查看该团队");
            }
            List<JSONObject> rows = new ArrayList<>();
            rows.add(countRow(b, who));
            for (JSONObject s : b.where("staff", "leaderId", who)) {
                if (!"1".equals(s.getString("roleType"))) {
                    rows.add(countRow(b, s.getString("userId")));
                }
            }
            return list(rows);
        });
        b.on("GET", A, P + "/order/listMyOrder", req -> {
            String who = req.param("customerId", req.userId);
            if (!inTeam(b, req.userId, who)) {
                return Res.fail(403, "无权查看该订单");
            }
            String status = req.param("status", null);
            String month = req.param("month", null);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : b.where("orders", "userId", who)) {
                String time = o.getString("submitTime");
                if ((status != null && !status.equals(o.getString("testingStatus")))
                        || (month != null && month.length() >= 7 && (time == null || !time.startsWith(month.substring(0, 7))))) {
                    continue;
                }
                JSONObject r = new JSONObject(true);
                r.put("id", o.getString("id"));
                r.put("code", orderNo(o));
                r.put("examineeName", examinee(o));
                r.put("submitTime", time);
                r.put("testingStatus", o.getIntValue("testingStatus"));
                r.put("paymentStatus", o.getIntValue("paymentStatus"));
                r.put("amount", price(o) - o.getIntValue("reduceAmount"));
                JSONArray names = new JSONArray();
                for (JSONObject p : products(o)) {
                    names.add(p.getString("productName"));
                }
                r.put("productName", names);
                rows.add(r);
            }
            int limit = req.intParam("limit", 10);
            return list(StubBackend.page(rows, (req.intParam("pageNo", 1) - 1) * limit, limit));
        });
    }

    // ---- approvals ----

    /** The applications in one of the five buckets of the approval hub for user u. */
    static List<JSONObject> bucket(StubBackend b, String u, int s) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : b.table("approvals")) {
            JSONObject a = (JSONObject) o;
            int c = a.getIntValue("chargerCheckStatus");
            int m = a.getIntValue("managerCheckStatus");
            boolean charger = u.equals(a.getString("chargerId"));
            boolean manager = u.equals(a.getString("managerId"));
            boolean mine = u.equals(a.getString("applicantId"));
            boolean in;
            switch (s) {
                case 1:
                    in = (charger && c == 0) || (manager && c == 1 && m == 0);
                    break;
                case 2:
                    in = (charger && c != 0) || (manager && m != 0);
                    break;
                case 3:
                    in = mine && (status(a) == 0 || status(a) == 3);
                    break;
                default:
                    in = mine && status(a) == (s == 4 ? 2 : 1);
            }
            if (in) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * Overall check status: 0 nobody decided yet, 3 in progress, 1 passed, 2 failed. A level with
     * nobody above the applicant to decide it starts as passed but counts as no decision.
     */
    static int status(JSONObject a) {
        int c = a.getIntValue("chargerCheckStatus");
        int m = a.getIntValue("managerCheckStatus");
        if (c == 2 || m == 2) {
            return 2;
        }
        if (m == 1 && c == 1) {
            return 1;
        }
        return a.getIntValue("decisions") == 0 ? 0 : 3;
    }

    /** Conference application status: 0 pending, 1 in progress, 2 failed, 3 passed, 4 fed back. */
    static int meetingStatus(JSONObject a) {
        switch (status(a)) {
            case 0:
                return 0;
            case 3:
                return 1;
            case 2:
                return 2;
            default:
                return a.getString("feedbackTime") == null ? 3 : 4;
        }
    }

    private static Res detail(StubBackend b, Req req, int type) {
        JSONObject a = b.find("approvals", "applyId", req.param("applyId", null));
        if (a == null || a.getIntValue("applyType") != type) {
            return Res.fail(404, "申请不存在");
        }
        JSONObject info = common(b, a);
        for (String k : new String[]{"orderId", "orderNo", "inspectionUnit", "customerName", "examineName", "orderAmount", "applyAmount",
                "chargerAmount", "managerAmount", "refundAmount", "refundableAmount", "delayTime", "applyReason", "products", "primarySamples"}) {
            info.put(k, a.get(k));
        }
        info.put("refundReason", a.get("applyReason"));
        info.put("checkStatus", status(a));
        int granted = a.getIntValue("managerCheckStatus") == 1 ? a.getIntValue("managerAmount") : 0;
        info.put("incomingAmount", a.getIntValue("orderAmount") - granted);
        return Res.ok(info);
    }

    /** Fields every approval detail carries: applicant, time, both levels. */
    private static JSONObject common(StubBackend b, JSONObject a) {
        JSONObject info = new JSONObject(true);
        JSONObject who = b.find("staff", "userId", a.getString("applicantId"));
        info.put("applyId", a.getString("applyId"));
        info.put("applyDept", who == null ? "" : who.getString("dept"));
        info.put("applyName", name(b, a.getString("applicantId")));
        info.put("applyTime", a.getString("applyTime"));
        for (String k : new String[]{"chargerCheckStatus", "managerCheckStatus"}) {
            info.put(k, a.getIntValue(k));
        }
        info.put("chargerOpinion", a.getString("chargerOpinion"));
        info.put("managerOpinion", a.getString("managerOpinion"));
        return info;
    }

    /**
     * One approval decision by the current user on the level that is theirs and pending: charger
     * first, then manager. A final pass changes the order (reduction, refund, delay).
     */
    private static Res decide(StubBackend b, Req req, int type) {
        JSONObject a = b.find("approvals", "applyId", req.param("applyId", null));
        if (a == null || a.getIntValue("applyType") != type) {
            return Res.fail(404, "申请不存在");
        }
        int result = req.intParam("result", 0);
        if (result != 1 && result != 2) {
            return Res.fail(400, "审批结果不正确");
        }
        String level;
        if (req.userId.equals(a.getString("chargerId")) && a.getIntValue("chargerCheckStatus") == 0) {
            level = "charger";
        } else if (req.userId.equals(a.getString("managerId")) && a.getIntValue("chargerCheckStatus") == 1
                && a.getIntValue("managerCheckStatus") == 0) {
            level = "manager";
        } else {
            return Res.fail(400, "您无权审批该申请或已审批");
        }
        int amount = req.intParam("amount", 0);
        int limit = type == 1 ? a.getIntValue("orderAmount") : a.getIntValue("refundableAmount");
        if (result == 1 && (type == 1 || type == 3) && (amount <= 0 || amount > limit)) {
            return Res.fail(400, "金额不正确");
        }
        a.put(level + "CheckStatus", result);
        a.put("decisions", a.getIntValue("decisions") + 1);
        a.put(level + "Opinion", req.param("opinion", ""));
        if (type == 1 || type == 3) {
            a.put(level + "Amount", result == 1 ? amount : 0);
        }
        if (type == 3) {
            for (Object o : list(a, "products")) {
                ((JSONObject) o).put("cancelProduct", req.intParam("cancelProduct", 0));
                ((JSONObject) o).put("cancelProductRemark", req.param("cancelProductRemark", ""));
            }
        }
        JSONObject order = b.find("orders", "id", a.getString("orderId"));
        if (order != null) {
            if (type == 2 && status(a) != 3 && status(a) != 0) {
                order.put("paymentDelayStatus", status(a) == 1 ? 2 : 3);
            } else if (status(a) == 1 && type == 1) {
                order.put("reduceAmount", a.getIntValue("managerAmount"));
            } else if (status(a) == 1 && type == 3) {
                order.put("refundAmount", a.getIntValue("managerAmount"));
                if (req.intParam("cancelProduct", 0) == 1) {
                    order.put("testingStatus", 4);
                }
            }
        }
        return Res.ok("审批成功", null);
    }

    /** A new application of the current user, with both approvers found up the team. */
    private static JSONObject newApply(StubBackend b, Req req, int type, String prefix, JSONObject order) {
        JSONObject a = new JSONObject(true);
        String id = b.newId();
        a.put("applyId", "ap" + id);
        a.put("applyType", type);
        a.put("applyCode", prefix + id);
        a.put("applicantId", req.userId);
        a.put("applyTime", StubBackend.now());
        String charger = leader(b, req.userId, "3");
        String manager = leader(b, req.userId, "2");
        a.put("chargerId", charger);
        a.put("managerId", manager);
        a.put("chargerCheckStatus", charger == null ? 1 : 0);
        a.put("managerCheckStatus", manager == null ? 1 : 0);
        if (order != null) {
            a.put("orderId", order.getString("id"));
            a.put("orderNo", orderNo(order));
            a.put("inspectionUnit", order.getString("inspectionUnit"));
            a.put("customerName", order.containsKey("ownerName") ? order.getString("ownerName") : order.getString("customerName"));
            a.put("examineName", examinee(order));
            a.put("orderAmount", price(order));
            a.put("products", new JSONArray(new ArrayList<>(products(order))));
        }
        b.table("approvals").add(a);
        return a;
    }

    private static Res refundFields(JSONObject a, Req req) {
        int amount = req.intParam("refundAmount", 0);
        if (amount <= 0 || amount > a.getIntValue("refundableAmount")) {
            return Res.fail(400, "退款金额不正确");
        }
        a.put("refundAmount", amount);
        a.put("applyReason", req.param("refundReason", ""));
        return Res.ok("提交成功", null);
    }

    /** The current user's own application named by applyId, or null. */
    private static JSONObject own(StubBackend b, Req req) {
        JSONObject a = b.find("approvals", "applyId", req.param("applyId", null));
        return a != null && req.userId.equals(a.getString("applicantId")) ? a : null;
    }

    /** The nearest one up the leader chain with the role, or null. */
    private static String leader(StubBackend b, String userId, String role) {
        JSONObject s = b.find("staff", "userId", userId);
        for (int i = 0; s != null && i < 10; i++) {
            s = b.find("staff", "userId", s.getString("leaderId"));
            if (s != null && role.equals(s.getString("roleType"))) {
                return s.getString("userId");
            }
        }
        return null;
    }

    // ---- team statistics ----

    /** Whether who is u or below u in the team (also usable where a leader opens a member's order). */
    static boolean inTeam(StubBackend b, String u, String who) {
        JSONObject s = b.find("staff", "userId", who);
        for (int i = 0; i < 10 && who != null; i++) {
            if (u.equals(who)) {
                return true;
            }
            who = s == null ? null : s.getString("leaderId");
            s = b.find("staff", "userId", who);
        }
        return false;
    }

    private static JSONObject countRow(StubBackend b, String userId) {
        JSONObject s = b.find("staff", "userId", userId);
        JSONObject r = new JSONObject(true);
        r.put("id", userId);
        r.put("realName", s == null ? name(b, userId) : s.getString("realName"));
        r.put("roleType", s == null ? "" : s.getString("roleType"));
        r.put("personalOrderNum", String.valueOf(b.where("orders", "userId", userId).size()));
        r.put("underlingOrderNum", String.valueOf(underling(b, userId, 0)));
        return r;
    }

    private static int underling(StubBackend b, String userId, int depth) {
        int n = 0;
        for (JSONObject s : b.where("staff", "leaderId", userId)) {
            if (depth < 10) {
                n += b.where("orders", "userId", s.getString("userId")).size() + underling(b, s.getString("userId"), depth + 1);
            }
        }
        return n;
    }

    // ---- small helpers ----

    private static Res list(List<?> rows) {
        Res r = Res.ok(null);
        ((JSONObject) r.body).put("list", rows);
        return r;
    }

    private static JSONArray list(JSONObject row, String key) {
        JSONArray a = row.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** An order's products as the app's lists read them: productId, productName, price. */
    private static List<JSONObject> products(JSONObject order) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(order, "products")) {
            JSONObject p = (JSONObject) o;
            JSONObject r = new JSONObject(true);
            r.put("productId", p.containsKey("productId") ? p.get("productId") : p.get("id"));
            r.put("productName", p.containsKey("productName") ? p.get("productName") : p.get("name"));
            r.put("price", p.getIntValue("price"));
            out.add(r);
        }
        return out;
    }

    /** The order's amount in cents: its price, else the sum of its products. */
    private static int price(JSONObject order) {
        if (order.containsKey("price")) {
            return order.getIntValue("price");
        }
        int sum = 0;
        for (JSONObject p : products(order)) {
            sum += p.getIntValue("price");
        }
        return sum;
    }

    private static String orderNo(JSONObject order) {
        return order.containsKey("orderNo") ? order.getString("orderNo") : order.getString("code");
    }

    private static String examinee(JSONObject order) {
        JSONObject e = order.getJSONObject("examinee");
        return e != null ? e.getString("name") : order.getString("examineeName");
    }

    private static String name(StubBackend b, String userId) {
        JSONObject s = b.find("staff", "userId", userId);
        if (s != null) {
            return s.getString("realName");
        }
        JSONObject u = b.find("users", "userId", userId);
        return u == null ? "" : u.getString("name");
    }

    private static String dictName(StubBackend b, String type, String value) {
        for (Object o : b.db.getJSONObject("dict").getJSONArray("singleDict")) {
            JSONObject d = (JSONObject) o;
            if (type.equals(d.getString("type"))) {
                for (Object i : d.getJSONArray("items")) {
                    if (((JSONObject) i).getString("value").equals(value)) {
                        return ((JSONObject) i).getString("name");
                    }
                }
            }
        }
        return value;
    }

    private static String typeName(StubBackend b, String value) {
        for (Object o : list(b.db.getJSONObject("materialCategories"), "items")) {
            if (((JSONObject) o).getString("value").equals(value)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return null;
    }

    private static String materialName(StubBackend b, String value) {
        for (Object o : list(b.db.getJSONObject("materialCategories"), "items")) {
            for (Object i : list((JSONObject) o, "items")) {
                if (((JSONObject) i).getString("value").equals(value)) {
                    return ((JSONObject) i).getString("name");
                }
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
