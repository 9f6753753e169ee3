/*
 * Part of the stand-in backend (see StubBackend): the catalogue endpoints the app's presenters
 * call: products and their detail, the cart, the knowledge base, the user's ordered products with
 * their reports and couriers, and the user's contracts.
 */
package stubbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubbackend.StubBackend.Req;
import stubbackend.StubBackend.Res;

final class CatalogueRoutes {

    private static final String API = "/app-api";
    private static final String REPORT_CONTENT = "https://reports.example/report/content/";
    /** Status codes 1..8 of the my-products overview and their names. */
    private static final String[] STATUS_NAMES = {"待检测产品", "待数据分析产品", "待验证产品", "待出报告产品",
            "待审核报告产品", "待寄送报告产品", "已完成产品", "已取消产品"};

    private CatalogueRoutes() {
    }

    static void register(StubBackend b) {
        String a = StubBackend.APP;
        // ---- products ----
        b.on("GET", a, API + "/product/list", r -> {
            String kw = r.param("keyword", "");
            List<JSONObject> rows = select(b, "products", p -> p.getString("testingType").equals(r.param("testingType", ""))
                    && (p.getString("name").contains(kw) || p.getString("description").contains(kw)));
            return pageOf(rows, r.intParam("offset", 0), r.intParam("limit", 0), CatalogueRoutes::productRow);
        });
        b.on("GET", a, API + "/product/detail", r -> {
            JSONObject p = b.find("products", "id", r.param("productId", null));
            if (p == null) {
                return Res.fail(404, "产品不存在");
            }
            JSONObject info = (JSONObject) p.clone();
            info.remove("diseaseIds");
            JSONArray diseases = new JSONArray();
            for (JSONObject d : rows(b, "kDiseases", p.getJSONArray("diseaseIds"))) {
                JSONObject bean = brief(d);
                bean.put("nameEn", d.getString("englishName"));
                diseases.add(bean);
            }
            info.put("disease", diseases);
            return Res.ok(info);
        });
        b.on("GET", a, API + "/product/search", r -> {
            String id = r.param("diseaseId", "");
            List<JSONObject> rows = select(b, "products", p -> p.getJSONArray("diseaseIds").contains(id));
            return pageOf(rows, 0, 0, CatalogueRoutes::productRow);
        });
        // ---- cart: one row per user, testing type and product ----
        b.on("GET", a, API + "/cart/productCount", r -> {
            JSONObject info = new JSONObject();
            info.put("count", cart(b, r).size());
            return own(r) ? Res.ok(info) : denied();
        });
        b.on("GET", a, API + "/cart", r -> {
            if (!own(r)) {
                return denied();
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : cart(b, r)) {
                JSONObject p = b.find("products", "id", c.getString("productId"));
                JSONObject row = productRow(p);
                row.put("refundStatus", 0);
                out.add(row);
            }
            return Res.list(out, out.size());
        });
        b.on("PUT", a, API + "/cart/item", r -> {
            JSONObject p = b.find("products", "id", r.param("productId", null));
            if (!own(r)) {
                return denied();
            }
            if (p == null || !p.getString("testingType").equals(r.param("testingType", ""))) {
                return Res.fail(404, "产品不存在");
            }
            if (!inCart(b, r).isEmpty()) {
                return Res.fail(400, "产品已在购物车中");
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", r.userId);
            row.put("testingType", p.getString("testingType"));
            row.put("productId", p.getString("id"));
            b.table("cart").add(row);
            return Res.ok("已加入购物车", null);
        });
        b.on("DELETE", a, API + "/cart/item", r -> {
            List<JSONObject> rows = inCart(b, r);
            if (!own(r) || rows.isEmpty()) {
                return own(r) ? Res.fail(404, "购物车中没有该产品") : denied();
            }
            b.table("cart").removeAll(rows);
            return Res.ok("删除成功", null);
        });
        b.on("DELETE", a, API + "/cart", r -> {
            if (!own(r)) {
                return denied();
            }
            b.table("cart").removeAll(cart(b, r));
            return Res.ok("购物车已清空", null);
        });
        // ---- knowledge base: pages count from 1 ----
        knowledgeList(b, "/knowledge/disease", "kDiseases");
        knowledgeList(b, "/knowledge/gene", "kGenes");
        knowledgeList(b, "/knowledge/phenotype", "kPhenotypes");
        knowledgeList(b, "/knowledge/document", "kDocuments");
        b.on("GET", a, API + "/knowledge/keywords/list", r -> {
            String table = new String[]{null, null, "kGenes", "kDiseases", "kPhenotypes"}[Math.max(0, Math.min(4, r.intParam("type", 0)))];
            if (table == null) {
                return Res.fail(400, "未知的类型");
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject k : select(b, table, matches(r.param("keyword", "")))) {
                JSONObject row = new JSONObject();
                row.put("keyword", k.getString("name"));
                out.add(row);
            }
            return pageOf(out, 0, r.intParam("limit", 0), x -> x);
        });
        b.on("GET", a, API + "/knowledge/gene/detail", r -> {
            JSONObject g = b.find("kGenes", "id", r.param("geneId", null));
            if (g == null) {
                return Res.fail(404, "基因不存在");
            }
            JSONObject info = (JSONObject) g.clone();
            info.put("symbol", g.getString("name"));
            info.put("name", g.getString("englishName"));
            List<JSONObject> diseases = select(b, "kDiseases", d -> d.getJSONArray("geneIds").contains(g.getString("id")));
            JSONArray related = new JSONArray();
            for (JSONObject d : diseases) {
                JSONObject row = brief(d);
                int score = variants(b, g.getString("id"), d.getString("id")).size();
                row.put("score", score == 0 ? null : score);
                related.add(row);
            }
            info.put("relatedDisease", related);
            info.put("document", briefs(select(b, "kDocuments", doc -> !variants(doc, g.getString("id"), null).isEmpty())));
            JSONArray products = new JSONArray();
            for (JSONObject p : select(b, "products", p -> diseases.stream().anyMatch(d -> p.getJSONArray("diseaseIds").contains(d.getString("id"))))) {
                products.add(productRow(p));
            }
            info.put("relatedProduct", products);
            return Res.ok(info);
        });
        b.on("GET", a, API + "/knowledge/disease/detail", r -> {
            JSONObject d = b.find("kDiseases", "id", r.param("diseaseId", null));
            if (d == null) {
                return Res.fail(404, "疾病不存在");
            }
            JSONObject info = detail(d);
            info.put("relatedGene", briefs(rows(b, "kGenes", d.getJSONArray("geneIds"))));
            info.put("relatedPhenotype", briefs(rows(b, "kPhenotypes", d.getJSONArray("phenotypeIds"))));
            info.put("document", briefs(select(b, "kDocuments", doc -> !variants(doc, null, d.getString("id")).isEmpty())));
            return Res.ok(info);
        });
        b.on("GET", a, API + "/knowledge/phenotype/detail", r -> {
            JSONObject ph = b.find("kPhenotypes", "id", r.param("phenotypeId", null));
            if (ph == null) {
                return Res.fail(404, "表型不存在");
            }
            JSONObject info = detail(ph);
            List<JSONObject> diseases = select(b, "kDiseases", d -> d.getJSONArray("phenotypeIds").contains(ph.getString("id")));
            info.put("relatedDisease", briefs(diseases));
            JSONArray geneIds = new JSONArray();
            diseases.forEach(d -> geneIds.addAll(d.getJSONArray("geneIds")));
            info.put("relatedGene", briefs(rows(b, "kGenes", geneIds)));
            return Res.ok(info);
        });
        b.on("GET", a, API + "/knowledge/document/detail", r -> {
            JSONObject doc = b.find("kDocuments", "id", r.param("documentId", null));
            if (doc == null) {
                return Res.fail(404, "文献不存在");
            }
            JSONObject info = (JSONObject) doc.clone();
            info.remove("variants");
            JSONArray reported = new JSONArray();
            for (JSONObject v : variants(doc, null, null)) {
                JSONObject row = (JSONObject) v.clone();
                row.put("geneSymbol", b.find("kGenes", "id", v.getString("geneId")).getString("name"));
                row.put("diseaseName", b.find("kDiseases", "id", v.getString("diseaseId")).getString("name"));
                reported.add(row);
            }
            info.put("reportGeneAndDisease", reported);
            return Res.ok(info);
        });
        // ---- the user's ordered products: client = own orders, business = orders looked after ----
        for (String side : new String[]{"client", "business"}) {
            String key = side.equals("client") ? "userId" : "salesmanId";
            b.on("GET", a, API + "/product/" + side + "/snapshot", r -> {
                String type = r.param("testingType", "");
                JSONArray out = new JSONArray();
                for (int s = 1; s <= STATUS_NAMES.length; s++) {
                    String code = statusCode(s, type);
                    JSONObject row = new JSONObject(true);
                    row.put("name", STATUS_NAMES[s - 1]);
                    row.put("status", s);
                    row.put("count", select(b, "productItems", i -> r.userId.equals(i.getString(key))
                            && type.equals(i.getString("testingType")) && code.equals(i.getString("productStatus"))).size());
                    out.add(row);
                }
                return Res.list(out, out.size());
            });
            b.on("GET", a, API + "/product/" + side + "/list", r -> grouped(b, select(b, "productItems",
                    i -> r.userId.equals(i.getString(key)) && r.param("testingType", "").equals(i.getString("testingType"))
                            && r.param("productStatus", "").equals(i.getString("productStatus")))));
            b.on("GET", a, API + "/product/" + side + "/search", r -> {
                String kw = r.param("keyword", "");
                return grouped(b, select(b, "productItems", i -> r.userId.equals(i.getString(key))
                        && (i.getString("orderNo").contains(kw) || i.getString("examineeName").contains(kw)
                        || b.find("products", "id", i.getString("productId")).getString("name").contains(kw))));
            });
        }
        b.on("GET", a, API + "/product/reportByDataUrl", r -> {
            JSONObject rep = report(b, r);
            if (rep == null) {
                return Res.fail(404, "报告不存在");
            }
            JSONObject info = new JSONObject();
            boolean pdf = "pdf".equals(rep.getString("format"));
            info.put("pdf", pdf);
            info.put("previewUrl", pdf ? null : REPORT_CONTENT + rep.getString("name") + "." + rep.getString("format"));
            return Res.ok(info);
        });
        b.on("GET", a, API + "/product/reportPdf", r -> {
            JSONObject rep = report(b, r);
            if (rep == null || !"pdf".equals(rep.getString("format"))) {
                return Res.fail(404, "报告不存在");
            }
            JSONObject info = new JSONObject();
            info.put("previewUrl", REPORT_CONTENT + rep.getString("name"));
            return Res.ok(info);
        });
        // The report file itself; fetched by downloads and the web view, which send no token.
        b.open("GET", StubBackend.REPORTS, "/report/content/{name}", r -> {
            String name = r.param("name", "");
            JSONObject rep = b.find("reports", "name", name.replaceAll("\\.docx?$", ""));
            if (rep == null) {
                return Res.error(404, "not found");
            }
            Res res = new Res();
            boolean pdf = "pdf".equals(rep.getString("format"));
            res.contentType = pdf ? "application/pdf"
                    : "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            res.body = pdf ? pdf(rep.getString("text")) : rep.getString("text");
            return res;
        });
        b.on("GET", a, API + "/express/search", r -> {
            JSONObject e = b.find("express", "no", r.param("no", null));
            // Without a company the waybill is found by its number alone.
            String company = r.param("company", "");
            if (e == null || !company.isEmpty() && !e.getString("company").equals(company)) {
                return Res.fail(404, "未查询到物流信息");
            }
            List<JSONObject> traces = e.getJSONArray("traces").toJavaList(JSONObject.class);
            return Res.list(traces, traces.size());
        });
        // ---- contracts of the user per testing type ----
        b.on("GET", a, API + "/contract/myList", r -> pageOf(select(b, "contracts", c -> r.userId.equals(c.getString("userId"))
                && ContractRoutes.status(c) == 2
                && r.param("testingType", "").equals(c.getString("testingType"))), r.intParam("offset", 0), r.intParam("limit", 0), c -> {
            JSONObject row = (JSONObject) c.clone();
            row.remove("userId");
            row.remove("original");
            return row;
        }));
        b.on("GET", a, API + "/contract/original", r -> {
            String no = r.param("originalNo", "");
            if (select(b, "contracts", c -> no.equals(c.getString("original")) && r.userId.equals(c.getString("userId"))).isEmpty()) {
                return Res.fail(404, "合同原件不存在");
            }
            JSONObject info = new JSONObject();
            info.put("previewUrl", REPORT_CONTENT + no);
            return Res.ok(info);
        });
    }

    // ---- helpers ----

    private static void knowledgeList(StubBackend b, String path, String table) {
        b.on("GET", StubBackend.APP, API + path, r -> {
            int limit = r.intParam("limit", 10);
            return pageOf(select(b, table, matches(r.param("keyword", ""))), (Math.max(1, r.intParam("page", 1)) - 1) * limit,
                    limit, CatalogueRoutes::listRow);
        });
    }

    /** Name, English name or code holds the keyword (case-insensitive). */
    private static Predicate<JSONObject> matches(String keyword) {
        String kw = keyword.toLowerCase();
        return k -> (k.getString("name") + "\n" + k.getString("englishName") + "\n" + k.getString("code")).toLowerCase().contains(kw);
    }

    private static List<JSONObject> select(StubBackend b, String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : b.table(table)) {
            if (p.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The rows of a table whose ids are listed, in the list's order. */
    private static List<JSONObject> rows(StubBackend b, String table, JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            JSONObject row = b.find(table, "id", id);
            if (row != null && !out.contains(row)) {
                out.add(row);
            }
        }
        return out;
    }

    private static Res pageOf(List<JSONObject> rows, int offset, int limit, java.util.function.Function<JSONObject, JSONObject> map) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : StubBackend.page(rows, offset, limit)) {
            out.add(map.apply(row));
        }
        return Res.list(out, rows.size());
    }

    private static JSONObject productRow(JSONObject p) {
        JSONObject row = new JSONObject(true);
        row.put("productId", p.getString("id"));
        row.put("productName", p.getString("name"));
        row.put("description", p.getString("description"));
        row.put("price", p.getIntValue("price"));
        row.put("testingType", p.getString("testingType"));
        return row;
    }

    private static JSONObject listRow(JSONObject k) {
        JSONObject row = brief(k);
        row.put("englishName", k.getString("englishName"));
        return row;
    }

    private static JSONObject brief(JSONObject k) {
        JSONObject row = new JSONObject(true);
        row.put("id", k.getString("id"));
        row.put("name", k.getString("name"));
        row.put("code", k.getString("code"));
        return row;
    }

    private static JSONArray briefs(List<JSONObject> rows) {
        JSONArray out = new JSONArray();
        rows.forEach(k -> out.add(brief(k)));
        return out;
    }

    private static JSONObject detail(JSONObject k) {
        JSONObject info = listRow(k);
        info.put("description", k.getString("description"));
        return info;
    }

    /** A document's reported variants, optionally only those of a gene and/or a disease. */
    private static List<JSONObject> variants(JSONObject doc, String geneId, String diseaseId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : doc.getJSONArray("variants")) {
            JSONObject v = (JSONObject) o;
            if ((geneId == null || geneId.equals(v.getString("geneId"))) && (diseaseId == null || diseaseId.equals(v.getString("diseaseId")))) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<JSONObject> variants(StubBackend b, String geneId, String diseaseId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object doc : b.table("kDocuments")) {
            out.addAll(variants((JSONObject) doc, geneId, diseaseId));
        }
        return out;
    }

    /** A user may only look at and change their own cart. */
    private static boolean own(Req r) {
        return r.userId.equals(r.param("userId", ""));
    }

    private static Res denied() {
        return Res.fail(403, "无权操作");
    }

    private static List<JSONObject> cart(StubBackend b, Req r) {
        return select(b, "cart", c -> r.userId.equals(c.getString("userId")) && c.getString("testingType").equals(r.param("testingType", "")));
    }

    private static List<JSONObject> inCart(StubBackend b, Req r) {
        List<JSONObject> out = cart(b, r);
        out.removeIf(c -> !c.getString("productId").equals(r.param("productId", "")));
        return out;
    }

    /** The productStatus code the app's list asks for under an overview status (1..8). */
    private static String statusCode(int status, String testingType) {
        if (status == 7) {
            return "4".equals(testingType) ? "1" : "6";
        }
        if (status == 8) {
            return "4".equals(testingType) ? "2" : "8";
        }
        return String.valueOf(status - 1);
    }

    /** Each order's title row followed by its products' rows. */
    private static Res grouped(StubBackend b, List<JSONObject> items) {
        Map<String, List<JSONObject>> byOrder = new LinkedHashMap<>();
        for (JSONObject i : items) {
            byOrder.computeIfAbsent(i.getString("orderNo"), k -> new ArrayList<>()).add(i);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : byOrder.entrySet()) {
            JSONObject title = new JSONObject(true);
            title.put("isTitle", true);
            title.put("orderNo", e.getKey());
            out.add(title);
            for (JSONObject i : e.getValue()) {
                JSONObject row = (JSONObject) i.clone();
                JSONObject p = b.find("products", "id", i.getString("productId"));
                row.put("productName", p.getString("name"));
                row.put("description", p.getString("description"));
                row.put("isTitle", false);
                out.add(row);
            }
        }
        return Res.list(out, items.size());
    }

    /** The report behind a data url, when one of the user's products (own or looked after) has it. */
    private static JSONObject report(StubBackend b, Req r) {
        String url = r.param("dataUrl", "");
        boolean mine = !select(b, "productItems", i -> url.equals(i.getString("dataUrl"))
                && (r.userId.equals(i.getString("userId")) || r.userId.equals(i.getString("salesmanId")))).isEmpty();
        return mine ? b.find("reports", "dataUrl", url) : null;
    }

    /** A one-page PDF whose page shows the text (ASCII shown as is, other characters as \\uXXXX). */
    private static String pdf(String text) {
        StringBuilder t = new StringBuilder();
        for (char c : text.toCharArray()) {
            t.append(c < 128 && c != '(' && c != ')' && c != '\\' ? String.valueOf(c) : String.format("\\\\u%04x", (int) c));
        }
        String stream = "BT /F1 12 Tf 40 780 Td (" + t + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }
}
