/*
 * Part of the stand-in backend (see StubBackend): the sample endpoints the app's presenters call
 * (lab host, /lab-api/my_sample/...). Tables: "samples" (one row per sample: its order, status
 * packageStatus 0 to send / 1 on the way / 2 received / 3 abnormal / 4 returned, the abnormal
 * handling and the return), "samplePackages" (transports of samples to the lab), "sampleReturns"
 * (return applications) and "sampleStatuses" (the snapshot's status names).
 */
package stubbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubbackend.StubBackend.Req;
import stubbackend.StubBackend.Res;

final class SampleRoutes {

    private static final String P = "/lab-api/my_sample/";

    private SampleRoutes() {
    }

    static void register(StubBackend b) {
        b.on("GET", StubBackend.LAB, P + "snap_shot", req -> {
            JSONArray list = new JSONArray();
            for (Object o : b.table("sampleStatuses")) {
                JSONObject st = (JSONObject) o;
                int s = st.getIntValue("status");
                JSONObject m = new JSONObject(true);
                m.put("status", s);
                m.put("name", st.getString("name"));
                m.put("count", mine(b, req, r -> r.getIntValue("packageStatus") == s && (s != 3 || r.getIntValue("dealStatus") == 0)).size());
                list.add(m);
            }
            return list(list);
        });
        b.on("GET", StubBackend.LAB, P + "lookup", req -> {
            int s = req.intParam("packageStatus", -1);
            String code = req.param("sampleId", "");
            return list(orders(b, req, r -> r.getIntValue("packageStatus") == s
                    && (s != 3 || r.getIntValue("dealStatus") == 0) && r.getString("sampleCode").contains(code)));
        });
        b.on("GET", StubBackend.LAB, P + "dealed_error_sample", req -> list(orders(b, req,
                r -> r.getIntValue("packageStatus") == 3 && r.getIntValue("dealStatus") == 1)));
        b.on("GET", StubBackend.LAB, P + "search_by_sample_code", req -> {
            String code = req.param("sampleCode", "");
            return list(orders(b, req, r -> !code.isEmpty() && r.getString("sampleCode").contains(code)));
        });
        b.on("GET", StubBackend.LAB, P + "scan_sample", req -> {
            String code = req.param("sampleCode", "");
            List<JSONObject> found = orders(b, req, r -> r.getString("sampleCode").equals(code));
            return found.isEmpty() ? Res.fail(404, "未找到该样本") : Res.ok(found.get(0));
        });
        b.on("GET", StubBackend.LAB, P + "unback_apply_sample", req -> {
            String q = req.param("searchCondition", "");
            return list(orders(b, req, r -> r.getIntValue("packageStatus") == 2 && r.getString("applyId") == null
                    && (r.getString("sampleCode").contains(q) || r.getString("examineeName").contains(q)
                    || r.getString("orderNo").contains(q))));
        });
        b.on("POST", StubBackend.LAB, P + "package_transport_submit", req -> {
            List<JSONObject> rows = picked(b, req, r -> r.getIntValue("packageStatus") == 0);
            if (rows == null) {
                return Res.fail(400, "所选样本不可打包");
            }
            JSONObject pack = new JSONObject(true);
            pack.put("packageId", "p" + b.newId());
            pack.put("userId", req.userId);
            for (String k : new String[] {"transportType", "transportName", "transportPhone", "expressNo", "sendDate", "remark"}) {
                pack.put(k, req.json.getString(k));
            }
            pack.put("expressPicture", req.json.getJSONArray("expressPicture") == null ? new JSONArray() : req.json.getJSONArray("expressPicture"));
            pack.put("packDate", today());
            b.table("samplePackages").add(pack);
            for (JSONObject r : rows) {
                r.put("packageStatus", 1);
                r.put("packageId", pack.getString("packageId"));
            }
            return Res.ok("提交成功", null);
        });
        b.on("GET", StubBackend.LAB, P + "package_record", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject p : b.where("samplePackages", "userId", req.userId)) {
                JSONObject m = new JSONObject(true);
                for (String k : new String[] {"packageId", "transportType", "transportName", "expressNo", "packDate"}) {
                    m.put(k, p.get(k));
                }
                m.put("sampleCount", b.where("samples", "packageId", p.getString("packageId")).size());
                list.add(0, m);
            }
            return list(list);
        });
        b.on("GET", StubBackend.LAB, P + "package_detail", req -> {
            JSONObject p = own(b, req, "samplePackages", "packageId");
            return p == null ? Res.fail(404, "包裹不存在") : Res.ok(p);
        });
        b.on("GET", StubBackend.LAB, P + "package_sample_detail", req -> {
            String id = req.param("packageId", "");
            return list(orders(b, req, r -> id.equals(r.getString("packageId"))));
        });
        b.on("POST", StubBackend.LAB, P + "sample_back_submit", req -> {
            List<JSONObject> rows = picked(b, req, r -> r.getIntValue("packageStatus") == 2 && r.getString("applyId") == null);
            if (rows == null) {
                return Res.fail(400, "所选样本不可返样");
            }
            String id = b.newId();
            JSONObject apply = new JSONObject(true);
            apply.put("applyId", "r" + id);
            apply.put("code", "TH" + id);
            apply.put("userId", req.userId);
            apply.put("applyDate", today());
            for (String k : new String[] {"applicantName", "backType", "backChannel", "backAddress", "remark"}) {
                apply.put(k, req.json.getString(k));
            }
            apply.put("receiveName", req.json.getString("receiverName"));
            apply.put("receivePhone", req.json.getString("receiverPhone"));
            b.table("sampleReturns").add(apply);
            for (JSONObject r : rows) {
                r.put("applyId", apply.getString("applyId"));
                r.put("backStatus", 1);
            }
            return Res.ok("提交成功", null);
        });
        b.on("GET", StubBackend.LAB, P + "sample_back_record", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : b.where("sampleReturns", "userId", req.userId)) {
                JSONObject m = new JSONObject(true);
                for (String k : new String[] {"applyId", "code", "applicantName", "applyDate"}) {
                    m.put(k, a.get(k));
                }
                m.put("sampleCount", b.where("samples", "applyId", a.getString("applyId")).size());
                list.add(0, m);
            }
            return list(list);
        });
        b.on("GET", StubBackend.LAB, P + "back_detail", req -> {
            JSONObject a = own(b, req, "sampleReturns", "applyId");
            return a == null ? Res.fail(404, "返样申请不存在") : Res.ok(a);
        });
        b.on("GET", StubBackend.LAB, P + "back_sample_detail", req -> {
            String id = req.param("applyId", "");
            return list(orders(b, req, r -> id.equals(r.getString("applyId"))));
        });
        // type 0: the way to the lab (the sample's package); 1: the way back (its return).
        b.on("GET", StubBackend.LAB, P + "express_info", req -> {
            JSONObject s = b.find("samples", "sampleId", req.param("sampleId", ""));
            if (s == null || !req.userId.equals(s.getString("userId"))) {
                return Res.fail(404, "样本不存在");
            }
            JSONObject info = new JSONObject(true);
            if (req.intParam("type", 0) == 1) {
                JSONObject a = b.find("sampleReturns", "applyId", s.getString("applyId"));
                if (a == null || s.getIntValue("backStatus") != 2 || a.getString("expressNo") == null) {
                    return Res.fail(404, "无物流信息");
                }
                info.put("transportType", a.getString("backChannel"));
                info.put("expressNo", a.getString("expressNo"));
            } else {
                JSONObject p = b.find("samplePackages", "packageId", s.getString("packageId"));
                if (p == null) {
                    return Res.fail(404, "无物流信息");
                }
                for (String k : new String[] {"transportType", "transportName", "transportPhone", "expressNo"}) {
                    info.put(k, p.get(k));
                }
            }
            return Res.ok(info);
        });
        b.on("POST", StubBackend.LAB, P + "no_new_sample_remark", req -> {
            JSONObject s = abnormal(b, req, b.find("samples", "sampleId", req.param("sampleId", "")));
            if (s == null) {
                return Res.fail(400, "该样本无需处理");
            }
            s.put("dealStatus", 1);
            s.put("errorDealRemark", req.param("remark", ""));
            return Res.ok("提交成功", null);
        });
        b.on("POST", StubBackend.LAB, P + "add_new_sample", req -> {
            JSONObject old = abnormal(b, req, b.find("samples", "sampleCode", req.param("oldSampleCode", "")));
            String code = req.param("newSampleCode", "");
            if (old == null) {
                return Res.fail(400, "该样本无需处理");
            }
            if (!code.matches("\\d{9}") || b.find("samples", "sampleCode", code) != null) {
                return Res.fail(400, "新样本编号无效或已存在");
            }
            JSONObject type = b.find("sampleTypes", "id", req.param("sampleTypeId", ""));
            JSONObject s = new JSONObject(true);
            for (String k : new String[] {"userId", "orderId", "orderNo", "examineeName"}) {
                s.put(k, old.get(k));
            }
            s.put("sampleId", "s" + b.newId());
            s.put("sampleCode", code);
            s.put("sampleType", type == null ? req.param("sampleTypeId", "") : type.getString("name"));
            s.put("sampleTableType", req.intParam("tableType", 0));
            s.put("samplingTime", req.param("samplingTime", ""));
            s.put("sampleSize", req.param("sampleSize", ""));
            s.put("packageStatus", 0);
            b.table("samples").add(s);
            old.put("dealStatus", 1);
            old.put("newSampleCode", code);
            return Res.ok("提交成功", null);
        });
    }

    /** Body {status:200, list} (the sample presenter reads "list" at the top). */
    private static Res list(List<?> rows) {
        Res r = Res.ok(null);
        ((JSONObject) r.body).put("list", rows);
        return r;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The caller's samples that pass the test. */
    private static List<JSONObject> mine(StubBackend b, Req req, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : b.where("samples", "userId", req.userId)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The caller's samples that pass the test, per order (in the order first met). */
    private static List<JSONObject> orders(StubBackend b, Req req, Predicate<JSONObject> test) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject r : mine(b, req, test)) {
            JSONObject g = groups.get(r.getString("orderId"));
            if (g == null) {
                g = new JSONObject(true);
                String orderId = r.getString("orderId");
                List<JSONObject> all = mine(b, req, o -> orderId.equals(o.getString("orderId")));
                g.put("orderId", orderId);
                g.put("orderNo", r.getString("orderNo"));
                g.put("totalSampleCount", all.size());
                g.put("packageCount", all.stream().filter(o -> o.getIntValue("packageStatus") != 0).count());
                g.put("samples", new JSONArray());
                groups.put(orderId, g);
            }
            g.getJSONArray("samples").add(r);
        }
        return new ArrayList<>(groups.values());
    }

    /** The caller's row of a table whose key is the request's parameter of that name. */
    private static JSONObject own(StubBackend b, Req req, String table, String key) {
        JSONObject row = b.find(table, key, req.param(key, ""));
        return row != null && req.userId.equals(row.getString("userId")) ? row : null;
    }

    /** The caller's abnormal sample not handled yet, or null. */
    private static JSONObject abnormal(StubBackend b, Req req, JSONObject s) {
        return s != null && req.userId.equals(s.getString("userId")) && s.getIntValue("packageStatus") == 3
                && s.getIntValue("dealStatus") == 0 ? s : null;
    }

    /** The caller's samples of the body's list (orders with samples), if all pass; else null. */
    private static List<JSONObject> picked(StubBackend b, Req req, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray list = req.json.getJSONArray("list");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONArray samples = list.getJSONObject(i).getJSONArray("samples");
            for (int j = 0; samples != null && j < samples.size(); j++) {
                JSONObject s = b.find("samples", "sampleId", samples.getJSONObject(j).getString("sampleId"));
                if (s == null || !req.userId.equals(s.getString("userId")) || !test.test(s) || rows.contains(s)) {
                    return null;
                }
                rows.add(s);
            }
        }
        return rows.isEmpty() ? null : rows;
    }
}
