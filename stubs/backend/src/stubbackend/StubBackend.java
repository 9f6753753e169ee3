/*
 * Stand-in for the app's backend servers, which can't be had: a small in-process HTTPS server
 * (JDK HttpsServer) that answers the endpoints the app's presenters call, from an in-memory store
 * seeded from stubs/backend/seed.json. Reached through settings only (hosts file + trust store),
 * the app's URLs stay as written. Every answer is computed from the store and the request.
 */
package stubbackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubBackend {

    public static final String APP = "app.example";
    public static final String LAB = "app.samplelab.example";
    public static final String REPORTS = "reports.example";
    public static final String TOKEN_HEADER = "X-JalveTix-Access-Token";

    /** Handles one request; returns the answer. */
    public interface Handler {
        Res handle(Req req) throws Exception;
    }

    private static StubBackend instance;

    /** The store: seed.json's top-level keys (users, products, orders, ...), changed by requests. */
    public final JSONObject db;
    /** token -> user id */
    public final Map<String, String> tokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;
    private long nextId = 1000;

    private StubBackend(JSONObject seed) {
        this.db = seed;
        CoreRoutes.register(this);
        AccountRoutes.register(this);
        WidgetRoutes.register(this);
        CatalogueRoutes.register(this);
        OrderRoutes.register(this);
        MyOrderRoutes.register(this);
        SampleRoutes.register(this);
        ContractRoutes.register(this);
        ApprovalRoutes.register(this);
    }

    /** Closed when the server stops (sockets that routes open beside the HTTPS server). */
    final List<AutoCloseable> closers = new ArrayList<>();
    private Runnable stopper;

    /**
     * Starts the server once per class loader (seeded afresh by {@link #reset()}). Robolectric
     * loads these classes again in each of its sandboxes, so a server started by another sandbox
     * is stopped first (its stop action is kept in the JVM's system properties).
     */
    public static synchronized StubBackend start() throws Exception {
        Object old = System.getProperties().get("stubbackend.stop");
        // Also anew when another sandbox's server has replaced this sandbox's one since.
        if (instance == null || old != instance.stopper) {
            if (old instanceof Runnable) {
                ((Runnable) old).run();
            }
            instance = new StubBackend(loadSeed());
            instance.listen();
            instance.stopper = instance::stop;
            System.getProperties().put("stubbackend.stop", instance.stopper);
        }
        return instance;
    }

    private void stop() {
        server.stop(0);
        for (AutoCloseable c : closers) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Puts the store back to the seed and forgets all tokens. */
    public static synchronized StubBackend reset() throws Exception {
        StubBackend b = start();
        JSONObject seed = loadSeed();
        b.db.clear();
        b.db.putAll(seed);
        b.tokens.clear();
        return b;
    }

    private static JSONObject loadSeed() throws Exception {
        String path = System.getProperty("stub.seed", "stubs/backend/seed.json");
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    private void listen() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/stub.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        server = HttpsServer.create(new InetSocketAddress(ip, Integer.getInteger("stub.port", 443)), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
        // Plain HTTP too: the Qiniu SDK (7.0.7) uploads to http://<zone host>:8888/.
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, Integer.getInteger("stub.httpPort", 8888)), 50);
        http.setExecutor(Executors.newFixedThreadPool(2));
        http.createContext("/", this::serve);
        http.start();
        closers.add(() -> http.stop(0));
    }

    // ---- routing ----

    private static final class Route {
        final String method, host;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String host, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.host = host;
            this.parts = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        Map<String, String> match(String method, String host, String path) {
            if (!this.method.equals(method) || !this.host.equals(host)) {
                return null;
            }
            String[] p = path.split("/");
            if (p.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < p.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), p[i]);
                } else if (!parts[i].equals(p[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** A route that needs a valid token (else HTTP 401). Pattern segments like {id} become path vars. */
    public void on(String method, String host, String pattern, Handler h) {
        routes.add(new Route(method, host, pattern, true, h));
    }

    /** A route open without a token (login, register, codes, ...). */
    public void open(String method, String host, String pattern, Handler h) {
        routes.add(new Route(method, host, pattern, false, h));
    }

    private void serve(HttpExchange ex) {
        try {
            Req req = new Req(ex);
            Res res = null;
            for (Route r : routes) {
                Map<String, String> vars = r.match(req.method, req.host, req.path);
                if (vars == null) {
                    continue;
                }
                req.vars = vars;
                if (r.auth && req.userId == null) {
                    res = Res.error(401, "身份认证信息已失效");
                } else {
                    synchronized (this) {
                        res = r.handler.handle(req);
                    }
                }
                break;
            }
            if (res == null) {
                res = Res.error(404, "not found: " + req.method + " " + req.host + req.path);
            }
            byte[] body = res.bytes();
            for (Map.Entry<String, String> h : res.headers.entrySet()) {
                rawHeaders(ex).put(h.getKey(), new ArrayList<>(List.of(h.getValue())));
            }
            ex.getResponseHeaders().add("Content-Type", res.contentType);
            ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                ex.getResponseBody().write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] b = ("{\"status\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /**
     * The response header map itself: Headers.put would rewrite a name's case
     * (X-jalvetix-access-token), and the real server sends names as written.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> rawHeaders(HttpExchange ex) throws Exception {
        java.lang.reflect.Field f = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
        f.setAccessible(true);
        return (Map<String, List<String>>) f.get(ex.getResponseHeaders());
    }

    // ---- store helpers ----

    /** A top-level list of the store, created empty when missing. */
    public JSONArray table(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    /** First row of a table whose field equals value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** Rows of a table whose field equals value (compared as text). */
    public List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Issues a token for a user. */
    public String login(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** Sublist for paging: from offset, at most size rows. */
    public static <T> List<T> page(List<T> all, int offset, int size) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList(from, to));
    }

    /** The current time as the app shows it: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- request / response ----

    public static final class Req {
        public final String method, host, path, rawBody;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public Map<String, String> vars = new HashMap<>();
        /** The body parsed as a JSON object, or an empty object. */
        public final JSONObject json;
        /** The body parsed as a JSON array, when it is one. */
        public final JSONArray jsonArray;
        /** The user the token belongs to, or null. */
        public final String userId;

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getRawPath();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parseForm(ex.getRequestURI().getRawQuery(), query);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(bo);
            rawBody = bo.toString(StandardCharsets.UTF_8);
            String t = rawBody.trim();
            JSONObject j = new JSONObject();
            JSONArray ja = null;
            if (t.startsWith("{")) {
                j = JSON.parseObject(t);
            } else if (t.startsWith("[")) {
                ja = JSON.parseArray(t);
            } else if (!t.isEmpty() && !String.valueOf(headers.get("content-type")).startsWith("multipart/")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(t, form);
                j.putAll(form);
            }
            json = j;
            jsonArray = ja;
            String token = headers.get(TOKEN_HEADER.toLowerCase());
            userId = token == null ? null : instance.tokens.get(token);
        }

        private static void parseForm(String s, Map<String, String> into) throws Exception {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                // Repeated "name[]" keys (e.g. productIds[]=a&productIds[]=b) collect as "a,b".
                into.put(k, k.endsWith("[]") && into.containsKey(k) ? into.get(k) + "," + v : v);
            }
        }

        /** A parameter from the query string, else the body, else the path, else def. */
        public String param(String name, String def) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (json.containsKey(name)) {
                return json.getString(name);
            }
            if (vars.containsKey(name)) {
                return vars.get(name);
            }
            return def;
        }

        public int intParam(String name, int def) {
            String v = param(name, null);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static final class Res {
        public int status = 200;
        public Object body;
        public String contentType = "application/json;charset=UTF-8";
        public final Map<String, String> headers = new LinkedHashMap<>();

        /** HTTP 200 with body {status:200, message, info}. */
        public static Res ok(Object info) {
            return ok("成功", info);
        }

        public static Res ok(String message, Object info) {
            JSONObject b = new JSONObject(true);
            b.put("status", 200);
            b.put("message", message);
            if (info != null) {
                b.put("info", info);
            }
            Res r = new Res();
            r.body = b;
            return r;
        }

        /** HTTP 200 whose body status is not 200: the app shows the message. */
        public static Res fail(int bodyStatus, String message) {
            JSONObject b = new JSONObject(true);
            b.put("status", bodyStatus);
            b.put("message", message);
            Res r = new Res();
            r.body = b;
            return r;
        }

        /** An HTTP error with body {status, message}. */
        public static Res error(int httpStatus, String message) {
            Res r = fail(httpStatus, message);
            r.status = httpStatus;
            return r;
        }

        /** {list: rows} as info, with a total count. */
        public static Res list(List<?> rows, int total) {
            JSONObject info = new JSONObject(true);
            info.put("list", rows);
            info.put("total", total);
            return ok(info);
        }

        public Res header(String k, String v) {
            headers.put(k, v);
            return this;
        }

        byte[] bytes() {
            if (body == null) {
                return new byte[0];
            }
            String s = body instanceof String ? (String) body
                    : JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect);
            return s.getBytes(StandardCharsets.UTF_8);
        }
    }
}
