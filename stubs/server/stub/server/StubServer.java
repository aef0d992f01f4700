package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's server: a small working replacement on a loopback port, its state in
 * memory, seeded from data.json beside this class. Every answer is the NetInfo envelope the app
 * reads (code 0 and isSuccess on success). The app reaches it through the system property
 * "reader.server" (its base URL), read by UrlManager and BorrowingManager.
 */
public class StubServer {
    /** the code the app treats as an expired or unknown login (Fetcher.reRequest) */
    public static final int TOKEN_INVALID = 40009;

    /** the seed data; tests may change it (e.g. a newer version, a pop-up) before the app asks */
    public final JSONObject data;
    /** downloadable files by path (e.g. "/files/fonts/serif.ttf"); tests put their bytes here */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** the last SMS code sent to each phone (a real server would text it) */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tourists = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private long nextUserId = 20001;
    private long nextShelfId = 5001;
    private HttpServer server;

    private static class Session {
        JSONObject user;
        long tenantId;
        long expiration;
    }

    public StubServer() {
        this(JSON.parseObject(readSeed()));
    }

    public StubServer(JSONObject data) {
        this.data = data;
    }

    private static String readSeed() {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("stub server data.json missing", e);
        }
    }

    /** starts on 127.0.0.1 (0 = any free port) and returns the port */
    public int start(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** the base URL the app's "reader.server" setting takes */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------- request plumbing

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path);
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(file);
                    }
                }
                return;
            }
            JSONObject p = params(ex);
            JSONObject answer;
            synchronized (this) {
                answer = route(path, p, ex);
            }
            byte[] body = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** query parameters and the body (a JSON object or a form) in one object */
    private static JSONObject params(HttpExchange ex) throws Exception {
        JSONObject p = new JSONObject();
        form(p, ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            p.putAll(JSON.parseObject(body));
        } else if (body.startsWith("[")) {
            p.put("list", JSON.parseArray(body));
        } else {
            form(p, body);
        }
        return p;
    }

    private static void form(JSONObject p, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JSONObject ok(Object d) {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("isSuccess", true);
        o.put("msg", "success");
        o.put("data", d);
        o.put("timestamp", System.currentTimeMillis());
        return o;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("isSuccess", false);
        o.put("msg", msg);
        o.put("timestamp", System.currentTimeMillis());
        return o;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- routes

    private JSONObject route(String path, JSONObject p, HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Token");
        String imei = ex.getRequestHeaders().getFirst("imei");
        String headerTenant = ex.getRequestHeaders().getFirst("TenantId");
        if (!path.startsWith("/api/front/")) {
            return null;
        }
        String api = path.substring("/api/front".length());
        // answers that need no login
        switch (api) {
            case "/anyTenant/app/version":
                return version(p);
            case "/auth/anyTenant/login":
                return login(p, imei != null ? imei : p.getString("imei"), headerTenant);
            case "/auth/anyTenant/tourist":
                return tourist(imei, headerTenant);
            case "/auth/refresh":
                return refresh(token);
        }
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiration < System.currentTimeMillis()) {
            return fail(TOKEN_INVALID, "登录已过期，请重新登录");
        }
        switch (api) {
            case "/auth/info":
                return ok(userAnswer(s.user, s.tenantId, token, s.expiration));
            case "/auth/logout":
                sessions.remove(token);
                return ok(true);
            case "/auth/permissions":
                return permissions(s);
            case "/tenant/config":
                return tenantConfig(s, p);
            case "/tenant/info": {
                JSONObject t = tenant(p.getLongValue("tenantId"));
                return t == null ? fail(4001010, "机构信息不存在") : ok(tenantBasics(t));
            }
            case "/user/privacy":
                return ok(s.user.containsKey("privacy") ? s.user.get("privacy") : data.get("privacy"));
            case "/user/read/config":
                return ok(s.user.containsKey("readConfig") ? s.user.get("readConfig") : new JSONObject());
            case "/font/list":
                return ok(data.getJSONArray("fonts"));
            case "/system/popup":
                return ok(popups(s.tenantId));
            case "/shelf/list":
                return shelf(s, p.getString("synckey"));
            case "/shelf/add":
                return shelfAdd(s, p.getJSONArray("list"));
            case "/shelf/delete":
                return shelfDelete(s, p.getJSONArray("ids"));
            case "/reading/time":
                return readingTime(s, p);
            case "/book/resource":
                return book(p.getString("bookId")) == null ? fail(5001001, "书籍不存在") : ok(resource(p.getString("bookId")));
            case "/book/catalogue":
                return catalogue(p.getString("bookId"));
        }
        return fail(7001003, "禁止访问");
    }

    private JSONObject tenant(long id) {
        for (Object o : data.getJSONArray("tenants")) {
            JSONObject t = (JSONObject) o;
            if (t.getLongValue("tenantId") == id) return t;
        }
        return null;
    }

    private JSONObject tenantBasics(JSONObject t) {
        JSONObject b = new JSONObject();
        for (String k : new String[]{"tenantId", "name", "abbreviation", "logo", "appId", "appName", "registerLimit"}) {
            if (t.containsKey(k)) b.put(k, t.get(k));
        }
        return b;
    }

    /** the User the app parses: the stored user plus its tenant and a token */
    private JSONObject userAnswer(JSONObject user, long tenantId, String token, long expiration) {
        JSONObject u = new JSONObject();
        for (Map.Entry<String, Object> e : user.entrySet()) {
            String k = e.getKey();
            if (!k.equals("password") && !k.equals("username") && !k.equals("tenants") && !k.equals("identity")
                    && !k.equals("shelf") && !k.equals("privacy") && !k.equals("readConfig")) {
                u.put(k, e.getValue());
            }
        }
        JSONObject t = tenant(tenantId);
        u.put("tenantId", tenantId);
        if (t != null) {
            u.put("tenantName", t.getString("name"));
            u.put("tenantLogo", t.getString("logo"));
            u.put("appId", t.getString("appId"));
        }
        JSONArray tenants = user.getJSONArray("tenants");
        u.put("tenantNum", tenants == null ? 1 : tenants.size());
        u.put("isBase", "2".equals(user.getString("identity")));
        u.put("token", token);
        u.put("expiration", expiration);
        return u;
    }

    private String newSession(JSONObject user, long tenantId) {
        Session s = new Session();
        s.user = user;
        s.tenantId = tenantId;
        s.expiration = System.currentTimeMillis() + data.getLongValue("tokenMinutes") * 60_000L;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s);
        return token;
    }

    private JSONObject loggedIn(JSONObject user, long tenantId) {
        String token = newSession(user, tenantId);
        return ok(userAnswer(user, tenantId, token, sessions.get(token).expiration));
    }

    private long tenantOf(JSONObject user, String wanted) {
        if (wanted != null && !wanted.isEmpty() && member(user, Long.parseLong(wanted))) {
            return Long.parseLong(wanted);
        }
        return user.getLongValue("tenantId");
    }

    private static boolean member(JSONObject user, long tenantId) {
        JSONArray tenants = user.getJSONArray("tenants");
        if (tenants == null) return user.getLongValue("tenantId") == tenantId;
        for (int i = 0; i < tenants.size(); i++) {
            if (tenants.getLongValue(i) == tenantId) return true;
        }
        return false;
    }

    private JSONObject findUser(String name) {
        if (name == null || name.isEmpty()) return null;
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (name.equals(u.getString("username")) || name.equals(u.getString("phone"))
                    || name.equals(u.getString("readerAccount"))) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- version check

    /** app update only when the data's versionCode is higher; plug-ins by version number */
    private JSONObject version(JSONObject p) {
        JSONObject app = data.getJSONObject("app");
        JSONObject info = new JSONObject();
        if (app.getLongValue("versionCode") > p.getLongValue("versionCode")) {
            info.put("appVersion", app);
        }
        Map<String, Double> have = new HashMap<>();
        JSONArray list = p.getJSONArray("pluginList");
        if (list != null) {
            for (Object o : list) {
                JSONObject pl = (JSONObject) o;
                have.put(pl.getString("key"), pl.getDoubleValue("version"));
            }
        }
        JSONArray update = new JSONArray();
        JSONArray add = new JSONArray();
        for (Object o : data.getJSONArray("plugins")) {
            JSONObject pl = (JSONObject) o;
            Double v = have.get(pl.getString("uniqueKey"));
            if (v == null) {
                add.add(pl);
            } else if (Double.parseDouble(pl.getString("version")) > v) {
                update.add(pl);
            }
        }
        info.put("updatePlugin", update);
        info.put("addPlugin", add);
        info.put("updateContent", app.getString("updateContent"));
        return ok(info);
    }

    // ---------------------------------------------------------------- login and tokens

    private JSONObject login(JSONObject p, String imei, String headerTenant) {
        String grant = p.getString("grantType");
        if ("FRONT_TOURIST".equals(grant)) {
            return tourist(imei, headerTenant);
        }
        if ("FRONT_PASSWORD".equals(grant)) {
            JSONObject user = findUser(p.getString("username"));
            if (user == null || user.getString("password") == null) {
                return fail(4001022, "账号未注册，请先注册后再登录");
            }
            if (!md5(user.getString("password")).equals(p.getString("password"))) {
                return fail(4001071, "账号或密码错误");
            }
            return loggedIn(user, tenantOf(user, p.getString("tenantId")));
        }
        return fail(4001000, "缺少必传参数");
    }

    /** one tourist per device and tenant */
    private JSONObject tourist(String imei, String tenantId) {
        if (imei == null || imei.isEmpty()) return fail(4001016, "缺少IMEI必传参数");
        if (tenantId == null || tenantId.isEmpty()) return fail(4001006, "缺少tenantId必传参数");
        if (tenant(Long.parseLong(tenantId)) == null) return fail(4001010, "机构信息不存在");
        String key = imei + "/" + tenantId;
        JSONObject user = tourists.get(key);
        if (user == null) {
            user = new JSONObject();
            user.put("userId", nextUserId++);
            user.put("tenantId", Long.parseLong(tenantId));
            user.put("nickName", "游客");
            user.put("role", true);
            user.put("identity", "2");
            tourists.put(key, user);
        }
        return loggedIn(user, user.getLongValue("tenantId"));
    }

    /** a known token (even an expired one) is traded for a new one; the old one ends */
    private JSONObject refresh(String token) {
        Session s = token == null ? null : sessions.remove(token);
        if (s == null) {
            return fail(TOKEN_INVALID, "登录已过期，请重新登录");
        }
        return loggedIn(s.user, s.tenantId);
    }

    // ---------------------------------------------------------------- tenant, permissions, pop-ups, shelf

    /** menus and style only when the app's menu version is older, the cipher only when asked */
    private JSONObject tenantConfig(Session s, JSONObject p) {
        JSONObject t = tenant(p.getLongValue("tenantId"));
        if (t == null) return fail(4001010, "机构信息不存在");
        JSONObject c = new JSONObject(new HashMap<>(t));
        if (p.getIntValue("appVersion") >= t.getIntValue("appVersion")) {
            c.remove("menus");
            c.remove("style");
            c.remove("channels");
        }
        if (!p.getBooleanValue("isBeCipher")) {
            c.remove("cipher");
        }
        return ok(c);
    }

    private JSONObject permissions(Session s) {
        JSONObject perm = new JSONObject();
        String identity = s.user.getString("identity");
        perm.put("identity", identity == null ? "1" : identity);
        JSONObject byIdentity = data.getJSONObject("permissions").getJSONObject(perm.getString("identity"));
        if (byIdentity != null) perm.putAll(byIdentity);
        return ok(perm);
    }

    private JSONArray popups(long tenantId) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray("popups")) {
            JSONObject pop = (JSONObject) o;
            if (!pop.containsKey("tenantId") || pop.getLongValue("tenantId") == tenantId) out.add(pop);
        }
        return out;
    }

    /** the whole shelf when the app's sync key is not the current one, else nothing new */
    private JSONObject shelf(Session s, String synckey) {
        JSONObject shelf = s.user.getJSONObject("shelf");
        JSONObject d = new JSONObject();
        if (shelf == null) {
            d.put("synckey", "0");
            return ok(d);
        }
        String current = shelf.getString("synckey");
        d.put("synckey", current);
        if (!current.equals(synckey)) {
            d.put("books", shelf.getJSONArray("books"));
            d.put("archives", shelf.getJSONArray("archives"));
        }
        return ok(d);
    }

    private JSONObject userShelf(Session s) {
        JSONObject shelf = s.user.getJSONObject("shelf");
        if (shelf == null) {
            shelf = new JSONObject();
            shelf.put("synckey", "0");
            shelf.put("books", new JSONArray());
            shelf.put("archives", new JSONArray());
            s.user.put("shelf", shelf);
        }
        shelf.put("synckey", String.valueOf(shelf.getLongValue("synckey") + 1));
        return shelf;
    }

    /** books join the user's shelf; the answer maps each bookId to its new shelf id */
    private JSONObject shelfAdd(Session s, JSONArray list) {
        if (list == null) return fail(4001000, "缺少必传参数");
        JSONArray books = userShelf(s).getJSONArray("books");
        JSONObject ids = new JSONObject();
        for (Object o : list) {
            JSONObject b = (JSONObject) o;
            JSONObject book = new JSONObject();
            book.put("id", nextShelfId++);
            book.put("bookId", b.getString("bookId"));
            book.put("bookVersion", b.getString("bookVersion"));
            book.put("updatedTime", System.currentTimeMillis());
            books.add(book);
            ids.put(b.getString("bookId"), book.getLongValue("id"));
        }
        return ok(ids);
    }

    /** shelf rows leave by their shelf ids */
    private JSONObject shelfDelete(Session s, JSONArray ids) {
        if (ids == null) return fail(4001000, "缺少必传参数");
        JSONArray books = userShelf(s).getJSONArray("books");
        books.removeIf(o -> ids.contains(((JSONObject) o).getLongValue("id"))
                || ids.contains(((JSONObject) o).getIntValue("id")));
        return ok(true);
    }

    /** a day's reading minutes (a Base64 minute bitmap per book) kept under the user */
    private JSONObject readingTime(Session s, JSONObject p) {
        JSONArray times = p.getJSONArray("times");
        if (p.getString("date") == null || times == null) return fail(4001000, "缺少必传参数");
        JSONArray kept = s.user.getJSONArray("readingTime");
        if (kept == null) {
            kept = new JSONArray();
            s.user.put("readingTime", kept);
        }
        for (Object o : times) {
            JSONObject t = new JSONObject((JSONObject) o);
            t.put("date", p.getString("date"));
            kept.add(t);
        }
        return ok(true);
    }

    /** a book of the seed data's "books" (each with its "chapters"), or null */
    private JSONObject book(String bookId) {
        JSONArray books = data.getJSONArray("books");
        if (books == null || bookId == null) return null;
        for (Object o : books) {
            if (bookId.equals(((JSONObject) o).getString("bookId"))) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject resource(String bookId) {
        JSONObject res = new JSONObject();
        res.put("bookId", bookId);
        res.put("encrypt", "0");
        return res;
    }

    /** the chapters, each with the address of its file under /files/ */
    private JSONObject catalogue(String bookId) {
        JSONObject book = book(bookId);
        if (book == null) return fail(5001001, "书籍不存在");
        JSONArray chapters = new JSONArray();
        for (Object o : book.getJSONArray("chapters")) {
            JSONObject c = new JSONObject((JSONObject) o);
            c.put("bookId", bookId);
            c.put("url", url() + "/files/books/" + bookId + "/" + c.getString("id"));
            chapters.add(c);
        }
        JSONObject info = new JSONObject();
        info.put("version", book.getString("version"));
        info.put("chapters", chapters);
        info.put("toc", chapters);
        return ok(info);
    }
}
