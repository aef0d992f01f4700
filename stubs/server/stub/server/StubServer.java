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
    /** analytics events the app's SensorsData SDK posted (to the server's root) */
    public final java.util.List<JSONObject> events = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** downloadable files by path (e.g. "/files/fonts/serif.ttf"); tests put their bytes here */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** the last SMS code sent to each phone (a real server would text it) */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** codes the WeChat stand-in issued, to the openid each stands for (WeChat's code exchange) */
    public final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
    /** captchas handed out, by token; a test reads the answer a person would see */
    public final Map<String, Captcha> captchas = new ConcurrentHashMap<>();
    /** the text of each register-page picture, by its key */
    public final Map<String, String> pictureCodes = new ConcurrentHashMap<>();
    /** milliseconds a path's answer takes, as on a slow network (a test sets it) */
    public final Map<String, Long> delays = new ConcurrentHashMap<>();
    private final java.util.Set<String> verifications = ConcurrentHashMap.newKeySet();
    private final Map<String, String> wechatAuth = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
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
        // the tab icons the seed menus name: one plain circle each, grey and (selected) green
        for (String icon : new String[]{"tab.png", "tab_selected.png"}) {
            files.put("/files/icons/" + icon, readFile(icon));
        }
    }

    private static String readSeed() {
        return new String(readFile("data.json"), StandardCharsets.UTF_8);
    }

    private static byte[] readFile(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return readAll(in);
        } catch (Exception e) {
            throw new IllegalStateException("stub server " + name + " missing", e);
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
            Thread.sleep(delays.getOrDefault(path, 0L));
            Object answer;
            synchronized (this) {
                answer = route(path, p, ex);
            }
            byte[] body = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer
                    : ((JSONObject) answer).toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json;charset=UTF-8");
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

    private Object route(String path, JSONObject p, HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Token");
        String imei = ex.getRequestHeaders().getFirst("imei");
        String headerTenant = ex.getRequestHeaders().getFirst("TenantId");
        if ("/".equals(path) && p.containsKey("data_list")) {
            return events(p);
        }
        if (path.equals("/padbook/api/padbookbr/qryBorrowing")) {
            return borrowing(p.getString("padbookCode"));
        }
        if (!path.startsWith("/api/front/")) {
            return null;
        }
        String api = path.substring("/api/front".length());
        // answers that need no login
        switch (api) {
            case "/anyTenant/app/version":
                return version(p, "http://" + ex.getRequestHeaders().getFirst("Host"));
            case "/auth/anyTenant/login":
                return login(p, imei != null ? imei : p.getString("imei"), headerTenant);
            case "/auth/anyTenant/tourist":
                return tourist(imei, headerTenant);
            case "/auth/refresh":
                return refresh(token);
            case "/auth/anyTenant/register":
                return register(p, headerTenant);
            case "/auth/anyTenant/register/verify":
                return verify(p, headerTenant);
            case "/auth/anyTenant/bind/tenant":
                return bindTenant(p, headerTenant);
            case "/anyTenant/idplist":
                return ok(idps("http://" + ex.getRequestHeaders().getFirst("Host")));
            case "/anyTenant/dynamic/captcha/send": {
                Captcha c = new Captcha(p.getString("captchaType"), random);
                captchas.put(c.token, c);
                return ok(c.answer);
            }
            case "/anyTenant/dynamic/captcha/check":
                return checkCaptcha(p);
            case "/captcha/anyTenant/send": {
                String text = Integer.toString(1000 + random.nextInt(9000));
                pictureCodes.put(p.getString("key"), text);
                return Captcha.textPicture(text);
            }
            case "/sms/anyTenant/send":
                return sendSms(p);
            case "/sms/anyTenant/validate":
                return validateSms(p);
            case "/email/anyTenant/send":
                return sendEmail(p.getString("email"));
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
                return t == null ? fail(4001010, "机构信息不存在")
                        : ok(tenantBasics(t).fluentPut("joinTenant", member(s.user, t.getLongValue("tenantId"))));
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
            case "/auth/switchTenant":
                return switchTenant(s, p.getLongValue("tenantId"));
            case "/auth/bind/tenant":
                return joinTenant(s, p);
            case "/user/update/password":
                return updatePassword(s, p);
            case "/user/update/phone":
                return updatePhone(s, p);
            case "/book/order":
                return order(p.getString("bookId"));
            case "/book/polling": {
                JSONObject order = orders.get(String.valueOf(p.getString("id")));
                return order == null ? fail(7001001, "参数异常") : ok(order.getBooleanValue("paid"));
            }
            case "/reading/time":
                return readingTime(s, p);
            case "/book/resource":
                return book(p.getString("bookId")) == null && find("catalogue", "bookId", p.getString("bookId")) == null
                        ? fail(5001001, "书籍不存在") : ok(resource(p.getString("bookId")));
            case "/book/catalogue":
                return catalogue(p.getString("bookId"));
        }
        return readerRoutes(s, api, ex.getRequestMethod(), p);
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
        u.putAll(user);
        for (String k : new String[]{"password", "passwordMd5", "username", "tenants", "identity", "shelf",
                "privacy", "readConfig", "wechat", "mibevex"}) {
            u.remove(k);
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
        // a tourist is the app's base user, as the one it makes itself when offline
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

    /**
     * A login on the tenant asked for (the tenantId sent, else the TenantId header, else the user's
     * own): a member is logged in there; a non-member is restricted (status 3) with the tenant's
     * registerLimit, to bind to it first.
     */
    private JSONObject loginOn(JSONObject user, JSONObject p, String headerTenant) {
        String wanted = p.containsKey("tenantId") ? p.getString("tenantId") : headerTenant;
        JSONObject t = wanted == null || wanted.isEmpty() ? null : tenant(Long.parseLong(wanted));
        if (t == null) return loggedIn(user, user.getLongValue("tenantId"));
        if (member(user, t.getLongValue("tenantId"))) return loggedIn(user, t.getLongValue("tenantId"));
        return ok(new JSONObject().fluentPut("status", 3).fluentPut("userId", user.get("userId"))
                .fluentPut("registerLimit", t.getIntValue("registerLimit")));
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
    private JSONObject version(JSONObject p, String base) {
        JSONObject app = download(data.getJSONObject("app"), base);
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
            JSONObject pl = download((JSONObject) o, base);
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

    /** a copy with the download address on this server and the size of the file served there */
    private JSONObject download(JSONObject entry, String base) {
        JSONObject d = new JSONObject(new HashMap<>(entry));
        String url = d.getString("url");
        if (url != null && url.startsWith("/")) {
            d.put("url", base + url);
            if (files.containsKey(url)) {
                d.put("fileSize", files.get(url).length);
            }
        }
        return d;
    }

    // ---------------------------------------------------------------- login and tokens

    private JSONObject login(JSONObject p, String imei, String headerTenant) {
        String grant = p.getString("grantType");
        if ("FRONT_TOURIST".equals(grant)) {
            return tourist(imei, headerTenant);
        }
        if ("FRONT_PASSWORD".equals(grant)) {
            JSONObject user = findUser(p.getString("username"));
            if (user == null || passwordMd5(user) == null) {
                return fail(4001022, "账号未注册，请先注册后再登录");
            }
            if (!passwordMd5(user).equals(p.getString("password"))) {
                return fail(4001071, "账号或密码错误");
            }
            return loginOn(user, p, headerTenant);
        }
        if ("FRONT_MOBILE".equals(grant)) {
            JSONObject user = findUser(p.getString("phone"));
            if (!smsMatches(p.getString("phone"), p.getString("code"))) {
                return fail(4001034, "验证码不正确");
            }
            if (user == null) {
                return fail(4001022, "账号未注册，请先注册后再登录");
            }
            return loginOn(user, p, headerTenant);
        }
        if ("FRONT_WECHAT".equals(grant)) {
            String openId = p.getString("code") == null ? null : wechatCodes.remove(p.getString("code"));
            if (openId == null) {
                return fail(4001077, "授权信息不存在");
            }
            JSONObject user = findBy("wechat", openId);
            if (user == null) {
                // not bound yet: the app registers or binds a phone with this authId
                String authId = UUID.randomUUID().toString().replace("-", "");
                wechatAuth.put(authId, openId);
                JSONObject pending = new JSONObject();
                pending.put("status", 1);
                pending.put("authId", authId);
                return ok(pending);
            }
            return loggedIn(user, user.getLongValue("tenantId"));
        }
        if ("FRONT_MIBEVEX_LOGIN".equals(grant)) {
            JSONObject user = findBy("mibevex", p.getString("mibevex"));
            if (user == null || !member(user, p.getLongValue("tenantId"))) {
                return fail(4001074, "账号未激活，请先注册激活");
            }
            return loggedIn(user, p.getLongValue("tenantId"));
        }
        return fail(4001000, "缺少必传参数");
    }

    private static String passwordMd5(JSONObject user) {
        if (user.containsKey("passwordMd5")) return user.getString("passwordMd5");
        return user.getString("password") == null ? null : md5(user.getString("password"));
    }

    private JSONObject findBy(String key, String value) {
        if (value == null) return null;
        for (Object o : data.getJSONArray("users")) {
            if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    /** the code last sent to this phone or mail; a right code is used up */
    private boolean smsMatches(String to, String code) {
        if (to == null || code == null || !code.equals(smsCodes.get(to))) return false;
        smsCodes.remove(to);
        return true;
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
        boolean tourist = "2".equals(s.user.getString("identity"));
        if (p.getBooleanValue("isSwitch") && !tourist && !member(s.user, p.getLongValue("tenantId"))) {
            return fail(4001027, "账号未授权，请联系机构管理员");
        }
        if (tourist || member(s.user, p.getLongValue("tenantId"))) {
            s.tenantId = p.getLongValue("tenantId");
        }
        JSONObject c = new JSONObject(new HashMap<>(t));
        if (p.getIntValue("appVersion") >= t.getIntValue("appVersion")) {
            c.remove("menus");
            c.remove("style");
            c.remove("channels");
        }
        if (!p.getBooleanValue("isBeCipher")) {
            c.remove("cipher");
        }
        if (c.containsKey("menus")) {
            c.put("menus", menus(c.getJSONArray("menus")));
        }
        return ok(c);
    }

    /** a copy of the menus whose icons are addressed on this server */
    private JSONArray menus(JSONArray menus) {
        JSONArray out = new JSONArray();
        for (Object o : menus) {
            JSONObject m = new JSONObject(new HashMap<>((JSONObject) o));
            for (String key : new String[]{"icon", "selectedIcon"}) {
                if (m.getString(key) != null && m.getString(key).startsWith("/")) m.put(key, url() + m.getString(key));
            }
            out.add(m);
        }
        return out;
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
    // ---------------------------------------------------------------- captchas, SMS, registration

    private JSONObject checkCaptcha(JSONObject p) {
        Captcha c = p.getString("token") == null ? null : captchas.remove(p.getString("token"));
        JSONObject r = new JSONObject();
        if (c == null || !c.check(p.getString("pointJson"))) {
            r.put("result", false);
            r.put("msg", "验证失败");
            return ok(r);
        }
        String verification = UUID.randomUUID().toString().replace("-", "");
        verifications.add(verification);
        r.put("result", true);
        r.put("captchaVerification", verification);
        return ok(r);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** needs a passed captcha; the code is kept for the phone (a real server would text it) */
    private JSONObject sendSms(JSONObject p) {
        String phone = p.getString("mobile"), type = p.getString("smsType");
        if (!isPhone(phone)) return fail(4001025, "手机号格式错误");
        if (!verifications.remove(String.valueOf(p.getString("captchaVerification")))) {
            return fail(4001040, "非法请求验证码");
        }
        JSONObject user = findUser(phone);
        if ("FORGET_PASSWORD".equals(type) && user == null) return fail(4001020, "手机号未注册");
        if ("UPDATE_PHONE".equals(type) && user != null) return fail(4001058, "您输入的手机号已存在");
        if ("WECHAT_MOBILE".equals(type) && user != null && user.getString("wechat") != null) {
            return fail(4001075, "该手机号已绑定过其他账号");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(true);
    }

    /** a right code gives a ticket for the password change that follows */
    private JSONObject validateSms(JSONObject p) {
        String phone = p.getString("mobile");
        if (!smsMatches(phone, p.getString("code"))) return fail(4001034, "验证码不正确");
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, phone);
        return ok(ticket);
    }

    private JSONObject sendEmail(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(4001049, "邮箱格式错误");
        smsCodes.put(email, String.format("%06d", random.nextInt(1000000)));
        return ok(true);
    }

    /**
     * Registration in its several forms: a picture code (by key) or a sent code (to the phone or
     * account) when given; FRONT_IMPORT_REGISTER activates an account the tenant imported;
     * WeChat forms bind the openid behind authId; an existing account is refused.
     */
    private JSONObject register(JSONObject p, String headerTenant) {
        String grant = p.getString("grantType");
        String username = p.getString("username"), phone = p.getString("phone"), code = p.getString("code");
        long tenantId = p.containsKey("tenantId") ? p.getLongValue("tenantId")
                : headerTenant == null || headerTenant.isEmpty() ? 0 : Long.parseLong(headerTenant);
        JSONObject tenant = tenant(tenantId);
        if (tenant == null) return fail(4001010, "机构信息不存在");
        String password = p.getString("password");
        if (password != null && !password.equals(p.getString("confirmPassword"))) return fail(4001039, "两次密码不一致");
        if (p.containsKey("key")) {
            String text = pictureCodes.remove(p.getString("key"));
            if (text == null || !text.equalsIgnoreCase(code)) return fail(4001034, "验证码不正确");
        } else if (code != null && !smsMatches(phone != null ? phone : username, code)) {
            return fail(4001034, "验证码不正确");
        }
        String passCode = p.getString("passCode");
        if (passCode != null && !passCodes(tenant).contains(passCode)) return fail(4001053, "您输入的机构通行码无效");
        String openId = null;
        if (grant != null && grant.contains("WECHAT")) {
            openId = p.getString("authId") == null ? null : wechatAuth.get(p.getString("authId"));
            if (openId == null) return fail(4001076, "缺少授权ID");
        }
        JSONObject user = findUser(username);
        if (user == null) user = findUser(phone);
        if (openId != null && user != null) {
            if (user.getString("wechat") != null) return fail(4001075, "该手机号已绑定过其他账号");
        } else if ("FRONT_IMPORT_REGISTER".equals(grant)) {
            if (user == null || !member(user, tenantId)) return fail(4001036, "您的账号不存在");
            if (passwordMd5(user) != null) return fail(4001060, "该账号已激活请直接登录");
        } else if (user != null) {
            return fail(4001024, "账号已存在，请直接登录");
        }
        if (user == null) {
            user = new JSONObject();
            user.put("userId", nextUserId++);
            user.put("tenantId", tenantId);
            JSONArray tenants = new JSONArray();
            tenants.add(tenantId);
            user.put("tenants", tenants);
            user.put("identity", "1");
            user.put("nickName", username != null ? username : phone);
            data.getJSONArray("users").add(user);
        }
        if (username != null) user.put("username", username);
        if (phone != null) user.put("phone", phone);
        if (password != null) user.put("passwordMd5", password);
        if (openId != null) {
            user.put("wechat", openId);
            wechatAuth.remove(p.getString("authId"));
        }
        if (p.getString("mibevex") != null) user.put("mibevex", p.getString("mibevex"));
        return loggedIn(user, tenantId);
    }

    private static JSONArray passCodes(JSONObject tenant) {
        JSONArray codes = tenant.getJSONArray("passCodes");
        return codes == null ? new JSONArray() : codes;
    }

    /** may this account register in the tenant: only listed accounts when the tenant lists them */
    private JSONObject verify(JSONObject p, String headerTenant) {
        JSONObject tenant = headerTenant == null || headerTenant.isEmpty() ? null : tenant(Long.parseLong(headerTenant));
        if (tenant == null) return fail(4001010, "机构信息不存在");
        JSONArray allowed = tenant.getJSONArray("allowedAccounts");
        JSONObject info = new JSONObject();
        info.put("pass", allowed == null || allowed.contains(p.getString("userId")));
        info.put("registerLimit", tenant.getIntValue("registerLimit"));
        info.put("condition", allowed == null ? null : "账号在机构名单内");
        return ok(info);
    }

    /** joins an account to a tenant (with its pass code when the tenant has any) and logs it in */
    private JSONObject bindTenant(JSONObject p, String headerTenant) {
        JSONObject user = findUser(p.getString("userId"));
        if (user == null) user = findBy("userId", p.getString("userId"));
        if (user == null) return fail(4001023, "用户不存在");
        long tenantId = p.containsKey("tenantId") ? p.getLongValue("tenantId")
                : headerTenant == null || headerTenant.isEmpty() ? 0 : Long.parseLong(headerTenant);
        JSONObject tenant = tenant(tenantId);
        if (tenant == null) return fail(4001010, "机构信息不存在");
        if (!member(user, tenantId)) {
            if (!passCodes(tenant).isEmpty() && !passCodes(tenant).contains(p.getString("code"))) {
                return fail(4001053, "您输入的机构通行码无效");
            }
            if (user.getJSONArray("tenants") == null) {
                JSONArray tenants = new JSONArray();
                tenants.add(user.getLongValue("tenantId"));
                user.put("tenants", tenants);
            }
            user.getJSONArray("tenants").add(tenantId);
        }
        return loggedIn(user, tenantId);
    }

    /** the logged-in account joins a tenant (with its pass code when the tenant has any); answers the tenant */
    private JSONObject joinTenant(Session s, JSONObject p) {
        JSONObject tenant = tenant(p.getLongValue("tenantId"));
        if (tenant == null) return fail(4001010, "机构信息不存在");
        long tenantId = tenant.getLongValue("tenantId");
        if (!member(s.user, tenantId)) {
            if (!passCodes(tenant).isEmpty() && !passCodes(tenant).contains(p.getString("code"))) {
                return fail(4001053, "您输入的机构通行码无效");
            }
            if (s.user.getJSONArray("tenants") == null) {
                JSONArray tenants = new JSONArray();
                tenants.add(s.user.getLongValue("tenantId"));
                s.user.put("tenants", tenants);
            }
            s.user.getJSONArray("tenants").add(tenantId);
        }
        return ok(tenantBasics(tenant));
    }

    private JSONArray idps(String base) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray("idps")) {
            JSONObject idp = new JSONObject(new HashMap<>((JSONObject) o));
            if (idp.getString("url").startsWith("/")) idp.put("url", base + idp.getString("url"));
            out.add(idp);
        }
        return out;
    }

    // ---------------------------------------------------------------- logged-in account changes

    private JSONObject switchTenant(Session s, long tenantId) {
        if (tenant(tenantId) == null) return fail(4001010, "机构信息不存在");
        if (!member(s.user, tenantId)) return fail(4001027, "账号未授权，请联系机构管理员");
        return loggedIn(s.user, tenantId);
    }

    /** type 0 resets a forgotten password, 1 changes it given the old one, 2 sets a first one */
    private JSONObject updatePassword(Session s, JSONObject p) {
        String phone = p.getString("ticket") == null ? null : tickets.remove(p.getString("ticket"));
        if (phone == null) return fail(4001040, "非法请求验证码");
        String password = p.getString("password");
        if (password == null) return fail(4001038, "请输入密码");
        int type = p.getIntValue("type");
        JSONObject user = type == 0 ? findUser(phone) : s.user;
        if (user == null || !phone.equals(user.getString("phone"))) return fail(4001021, "手机号不正确");
        if (type == 0 && !password.equals(p.getString("confirmPassword"))) return fail(4001039, "两次密码不一致");
        if (type == 1 && !String.valueOf(p.getString("oldPassword")).equals(passwordMd5(user))) {
            return fail(4001071, "原密码错误");
        }
        if (type == 2 && passwordMd5(user) != null) return fail(4001060, "该账号已激活请直接登录");
        user.put("passwordMd5", password);
        return ok(true);
    }

    private JSONObject updatePhone(Session s, JSONObject p) {
        String phone = p.getString("phone");
        if (!isPhone(phone)) return fail(4001025, "手机号格式错误");
        if (!smsMatches(phone, p.getString("code"))) return fail(4001034, "验证码不正确");
        JSONObject other = findUser(phone);
        if (other != null && other != s.user) return fail(4001058, "您输入的手机号已存在");
        s.user.put("phone", phone);
        return ok(true);
    }

    /** an unpaid order; WeChat pay is a stand-in that never pays, so polling answers false */
    private JSONObject order(String bookId) {
        if (bookId == null) return fail(4001000, "缺少必传参数");
        String id = UUID.randomUUID().toString().replace("-", "");
        JSONObject order = new JSONObject();
        order.put("bookId", bookId);
        order.put("paid", false);
        orders.put(id, order);
        JSONObject pay = new JSONObject();
        pay.put("appid", data.getString("wechatAppId"));
        pay.put("partnerid", "stub");
        pay.put("prepayid", id);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", md5(id + pay.getString("noncestr")));
        JSONObject start = new JSONObject();
        start.put("id", id);
        start.put("appResult", pay);
        return ok(start);
    }

    /** the pay service's word that an order is paid; no order is paid otherwise */
    public void pay(String orderId) {
        orders.get(orderId).put("paid", true);
    }

    /** the lending of this reading device, with isExpire by its end time (borrowing service) */
    private JSONObject borrowing(String padbookCode) {
        for (Object o : data.getJSONArray("borrowings")) {
            JSONObject b = (JSONObject) o;
            if (b.getString("padbookCode").equals(padbookCode)) {
                JSONObject d = new JSONObject(new HashMap<>(b));
                try {
                    java.util.Date end = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(b.getString("expireDate"));
                    d.put("isExpire", end.before(new java.util.Date()));
                } catch (java.text.ParseException e) {
                    return fail(7001001, "参数异常");
                }
                return ok(d);
            }
        }
        return fail(4001017, "未查询到借阅信息");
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

    /** a batch of the SDK: data_list is Base64 of a JSON array, gzipped when gzip is 1 */
    private JSONObject events(JSONObject p) {
        try {
            byte[] raw = java.util.Base64.getMimeDecoder().decode(p.getString("data_list"));
            if ("1".equals(p.getString("gzip"))) {
                raw = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
            }
            for (Object o : JSON.parseArray(new String(raw, StandardCharsets.UTF_8))) {
                events.add((JSONObject) o);
            }
            return ok(true);
        } catch (Exception e) {
            return fail(4001000, "bad data_list");
        }
    }

    // ---------------------------------------------------------------- search, book lists, comment threads, shelf changes

    private long nextItemId = 9001;
    /** each user's search keywords, newest first */
    private final Map<Long, JSONArray> searches = new HashMap<>();

    private Object readerRoutes(Session s, String api, String method, JSONObject p) {
        long me = s.user.getLongValue("userId");
        JSONObject m = p.get("model") instanceof JSONObject ? p.getJSONObject("model") : new JSONObject();
        JSONObject target;
        switch (api) {
            case "/recommend/tags/refresh":
                return recommend(p);
            case "/book/info":
                if (p.getString("bookId") == null) return fail(4001000, "缺少必传参数");
                target = find("catalogue", "bookId", p.getString("bookId"));
                return target == null || target.getString("bookType") == null ? fail(7001001, "参数异常") : ok(bookDetail(target));
            case "/book/scan":
                return scan(p.getString("code"));
            case "/search/history": {
                JSONArray history = new JSONArray();
                for (Object k : searches.computeIfAbsent(me, k -> new JSONArray())) {
                    history.add(new JSONObject().fluentPut("keyword", k));
                }
                return ok(page(history, p));
            }
            case "/search/history/all":
                searches.remove(me);
                return ok(true);
            case "/book/search":
                return search(s, p, m);
            case "/book-list/detail":
                target = find("bookLists", "id", p.get("id"));
                return target == null ? fail(7001001, "参数异常") : ok(bookListAnswer(s, target));
            case "/book-list/collect":
                return like(me, find("bookLists", "id", p.get("listId")), "collects", !p.getBooleanValue("isCancel"));
            case "/book-list/names": {
                JSONArray names = new JSONArray();
                for (Object o : data.getJSONArray("bookLists")) {
                    JSONObject l = (JSONObject) o;
                    if (l.getLongValue("userId") == me) {
                        names.add(new JSONObject().fluentPut("id", l.get("id")).fluentPut("name", l.get("name"))
                                .fluentPut("hasBook", listBooks(l).contains(p.getString("bookId"))));
                    }
                }
                return ok(names);
            }
            case "/book-list/add":
                return addToLists(me, p.getString("bookId"), p.getJSONArray("ids"));
            case "/book-list/add/shelf": {
                target = find("bookLists", "id", p.get("id"));
                if (target == null) return fail(7001001, "参数异常");
                JSONArray rows = new JSONArray();
                for (String bookId : listBooks(target)) {
                    if (!onShelf(s, bookId)) {
                        rows.add(new JSONObject().fluentPut("bookId", bookId)
                                .fluentPut("bookVersion", find("catalogue", "bookId", bookId).get("bookVersion")));
                    }
                }
                shelfAdd(s, rows);
                return ok(true);
            }
            // book-list comments and likes
            case "/common/comments":
                if ("DELETE".equals(method)) return deleteComments(me, new JSONArray().fluentAdd(p.get("id")));
                return addComment(s, p.getString("type"), p.getString("dataId"), p.getLongValue("rootCommentId"),
                        p.getLongValue("toCommentId"), p.getLongValue("toUserId"), p.getString("content"));
            case "/common/comments/list":
                return ok(page(comments(s, m.getString("type"), m.getString("dataId"), 0), p));
            case "/common/comments/subComments":
                return ok(page(comments(s, m.getString("type"), m.getString("dataId"), m.getLongValue("commentId")), p));
            case "/common/like":
                target = p.containsKey("commentId") ? find("comments", "commentId", p.get("commentId")) : owner(p.getString("type"), p.get("dataId"));
                return like(me, target, "likes", p.getBooleanValue("isUnLike"));
            case "/common/like/users":
                return likers(owner(m.getString("type"), m.get("dataId")), p);
            // a note's thread
            case "/comment/single/info":
                target = find("notes", "noteId", p.get("noteId"));
                return target == null ? fail(7001001, "参数异常") : ok(header(s, target, "NOTE", target.get("noteId")));
            case "/comment/single/list": {
                JSONArray roots = comments(s, "NOTE", m.getString("noteId"), 0);
                for (Object o : roots) {
                    JSONObject c = (JSONObject) o;
                    JSONArray subs = comments(s, "NOTE", m.getString("noteId"), c.getLongValue("commentId"));
                    // a reply to one of these replies goes in that reply's subComments (shown by its 展开)
                    for (Object r : subs.toArray()) {
                        for (Object q : subs) {
                            JSONObject to = (JSONObject) q;
                            if (to.getLongValue("toCommentId") != 0 || to.getLongValue("commentId") != ((JSONObject) r).getLongValue("toCommentId")) continue;
                            if (!to.containsKey("subComments")) to.put("subComments", new JSONArray());
                            to.getJSONArray("subComments").add(r);
                            to.put("subCommentsCount", to.getJSONArray("subComments").size());
                            subs.remove(r);
                            break;
                        }
                    }
                    c.put("subComments", subs);
                }
                return ok(page(roots, p));
            }
            case "/comment/single/like":
                return likers(find("notes", "noteId", m.get("noteId")), p);
            case "/books/reply/save":
                return addComment(s, "NOTE", p.getString("noteId"), p.getLongValue("rootCommentId"),
                        p.getLongValue("toCommentId"), p.getLongValue("toUserId"), p.getString("content"));
            case "/books/like":
                target = p.getIntValue("type") == 1 ? find("notes", "noteId", p.get("noteId")) : find("comments", "commentId", p.get("commentId"));
                return like(me, target, "likes", p.getBooleanValue("isUnLike"));
            case "/books/note/save": {
                JSONObject note = new JSONObject(new HashMap<>(p));
                note.put("noteId", nextItemId++);
                note.put("userId", me);
                note.put("createdTime", now());
                data.getJSONArray("notes").add(0, note);
                return ok(note.get("noteId"));
            }
            case "/books/note/delete":
                return remove(me, "notes", "noteId", p.getJSONArray("list"));
            case "/books/reply/delete":
                return deleteComments(me, p.getJSONArray("list"));
            // a group topic's thread (meta_group)
            case "/reading/trendsInfo":
                target = find("trends", "id", p.get("id"));
                return target == null ? fail(7001001, "参数异常") : ok(header(s, target, "TRENDS", target.get("id")));
            case "/reading/trends/comments":
                return ok(page(comments(s, "TRENDS", p.getString("model"), 0), p));
            case "/reading/trends/likes":
                return likers(find("trends", "id", p.get("model")), p);
            case "/reading/trends/save/reply":
                return addComment(s, "TRENDS", p.getString("trendsId"), p.getLongValue("rootReplyId"),
                        p.getLongValue("toReplyId"), p.getLongValue("toUserId"), p.getString("content"));
            case "/reading/like":
                target = p.getIntValue("type") == 1 ? find("trends", "id", p.get("dataId")) : find("comments", "commentId", p.get("dataId"));
                return like(me, target, "likes", p.getBooleanValue("isUnLike"));
            case "/reading/trends/reply":
                target = find("comments", "commentId", p.get("model"));
                return target == null ? fail(7001001, "参数异常")
                        : ok(page(comments(s, "TRENDS", target.getString("dataId"), target.getLongValue("commentId")), p));
            case "/reading/deleteTrends":
                return remove(me, "trends", "id", new JSONArray().fluentAdd(p.get("id")));
            case "/reading/trends/delete/reply":
                return deleteComments(me, new JSONArray().fluentAdd(p.get("id")));
            // the shelf's queued changes
            case "/shelf/top":
                return p.containsKey("archiveIds") ? shelfMark(s, "archives", "archiveId", p.getJSONArray("archiveIds"), "isTop", p.getBooleanValue("isTop"))
                        : shelfMark(s, "books", "id", p.getJSONArray("ids"), "isTop", p.getBooleanValue("isTop"));
            case "/book/secret":
                return shelfMark(s, "books", "id", p.getJSONArray("ids"), "readVisible", p.getIntValue("visible"));
            case "/archive/books":
                return archive(s, p);
            case "/archive/update":
                return shelfMark(s, "archives", "archiveId", new JSONArray().fluentAdd(p.get("id")), "name", p.getString("name"));
            case "/book/inner/update": {
                // the built-in books' changes, when the seed has newer ones than the app's sync key
                JSONObject inner = data.getJSONObject("inner");
                return ok(inner == null || inner.getLongValue("synckey") <= p.getLongValue("synckey") ? null : inner);
            }
        }
        return null;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** one page of a list, as NetPagerInfo: current and size from the request (size 10 by default) */
    private static JSONObject page(JSONArray all, JSONObject p) {
        int size = p.getIntValue("size") > 0 ? p.getIntValue("size") : 10;
        int current = Math.max(1, p.getIntValue("current"));
        int from = Math.min(all.size(), (current - 1) * size);
        JSONObject page = new JSONObject();
        page.put("records", new JSONArray(new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
        page.put("total", all.size());
        page.put("size", size);
        page.put("current", current);
        page.put("pages", Math.max(1, (all.size() + size - 1) / size));
        return page;
    }

    /** the entry of a seed list whose idKey is id (numbers and strings alike), or null */
    private JSONObject find(String list, String idKey, Object id) {
        return row(data.getJSONArray(list), idKey, id);
    }

    private static JSONObject row(JSONArray rows, String idKey, Object id) {
        for (Object o : rows) {
            if (String.valueOf(((JSONObject) o).get(idKey)).equals(String.valueOf(id))) return (JSONObject) o;
        }
        return null;
    }

    /** what a comment of this type is about: a note, a group topic or a book list */
    private JSONObject owner(String type, Object id) {
        return "NOTE".equals(type) ? find("notes", "noteId", id) : "TRENDS".equals(type) ? find("trends", "id", id) : find("bookLists", "id", id);
    }

    private static JSONArray users(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    private static boolean has(JSONArray users, long userId) {
        for (Object u : users) {
            if (((Number) u).longValue() == userId) return true;
        }
        return false;
    }

    /**
     * The user joins (on) or leaves the likers or collectors of a thing. The app sends isUnLike as
     * the opposite of the shown state: true to like, false to take a like back.
     */
    private static JSONObject like(long me, JSONObject target, String key, boolean on) {
        if (target == null) return fail(7001001, "参数异常");
        users(target, key).removeIf(u -> ((Number) u).longValue() == me);
        if (on) users(target, key).add(0, me);
        return ok(true);
    }

    /** CommentUser */
    private JSONObject person(long userId) {
        JSONObject u = findBy("userId", String.valueOf(userId));
        JSONObject c = new JSONObject();
        c.put("id", userId);
        c.put("userId", userId);
        if (u != null) c.put("nickName", u.getString("nickName"));
        return c;
    }

    private JSONObject likers(JSONObject target, JSONObject p) {
        if (target == null) return fail(7001001, "参数异常");
        JSONArray people = new JSONArray();
        for (Object u : users(target, "likes")) people.add(person(((Number) u).longValue()));
        return ok(page(people, p));
    }

    /** the header of a note's or topic's thread (CommentHeadDetailInfo) */
    private JSONObject header(Session s, JSONObject item, String type, Object id) {
        JSONObject h = new JSONObject(new HashMap<>(item));
        h.remove("likes");
        h.put("author", person(item.getLongValue("userId")));
        h.put("like", has(users(item, "likes"), s.user.getLongValue("userId")));
        h.put("likesCount", users(item, "likes").size());
        int count = 0;
        for (Object o : data.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            if (type.equals(c.getString("type")) && String.valueOf(id).equals(c.getString("dataId"))) count++;
        }
        h.put("commentCount", count);
        return h;
    }

    /** CommentSingleInfo: grade 1 a comment, 2 a reply to it, 3 a reply to a reply */
    private JSONObject comment(Session s, JSONObject c) {
        JSONObject a = new JSONObject();
        for (String k : new String[]{"commentId", "dataId", "userId", "content", "createdTime", "rootCommentId", "toCommentId", "toUserId"}) {
            a.put(k, c.get(k));
        }
        a.put("id", c.get("commentId"));
        if ("NOTE".equals(c.getString("type"))) a.put("noteId", c.get("dataId"));
        a.put("author", person(c.getLongValue("userId")));
        if (c.getLongValue("toUserId") != 0) a.put("replyUser", person(c.getLongValue("toUserId")));
        a.put("treeGrade", c.getLongValue("rootCommentId") == 0 ? 1 : c.getLongValue("toCommentId") == 0 ? 2 : 3);
        a.put("like", has(users(c, "likes"), s.user.getLongValue("userId")));
        a.put("likesCount", users(c, "likes").size());
        int replies = 0;
        for (Object o : data.getJSONArray("comments")) {
            if (((JSONObject) o).getLongValue("rootCommentId") == c.getLongValue("commentId")) replies++;
        }
        a.put("replyCount", replies);
        a.put("subCommentsCount", replies);
        return a;
    }

    /** the comments on a thing (root 0) or the replies under one comment, newest first */
    private JSONArray comments(Session s, String type, String dataId, long root) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("type").equals(type) && c.getString("dataId").equals(dataId) && c.getLongValue("rootCommentId") == root) {
                out.add(comment(s, c));
            }
        }
        return out;
    }

    private JSONObject addComment(Session s, String type, String dataId, long root, long toComment, long toUser, String content) {
        if (content == null || content.trim().isEmpty()) return fail(4001000, "缺少必传参数");
        if (owner(type, dataId) == null || root != 0 && find("comments", "commentId", root) == null) return fail(7001001, "参数异常");
        JSONObject c = new JSONObject();
        c.put("commentId", nextItemId++);
        c.put("type", type);
        c.put("dataId", dataId);
        c.put("userId", s.user.getLongValue("userId"));
        c.put("content", content);
        c.put("rootCommentId", root);
        c.put("toCommentId", toComment);
        c.put("toUserId", toUser);
        c.put("createdTime", now());
        data.getJSONArray("comments").add(0, c);
        return ok(comment(s, c));
    }

    /** only the author deletes a comment; its replies go with it */
    private JSONObject deleteComments(long me, JSONArray ids) {
        if (ids == null) return fail(4001000, "缺少必传参数");
        for (Object id : ids) {
            JSONObject c = find("comments", "commentId", id);
            if (c == null || c.getLongValue("userId") != me) return fail(7001001, "参数异常");
            data.getJSONArray("comments").removeIf(o -> o == c || ((JSONObject) o).getLongValue("rootCommentId") == c.getLongValue("commentId"));
        }
        return ok(true);
    }

    /** a user's own notes or topics leave */
    private JSONObject remove(long me, String list, String idKey, JSONArray ids) {
        if (ids == null) return fail(4001000, "缺少必传参数");
        for (Object id : ids) {
            JSONObject item = find(list, idKey, id);
            if (item == null || item.getLongValue("userId") != me) return fail(7001001, "参数异常");
            data.getJSONArray(list).remove(item);
        }
        return ok(true);
    }

    /** a catalogue entry as the app's book beans read it */
    private static JSONObject bookRow(JSONObject entry) {
        JSONObject b = new JSONObject(new HashMap<>(entry));
        b.remove("tab");
        b.remove("content");
        return b;
    }

    private static boolean onShelf(Session s, String bookId) {
        JSONObject shelf = s.user.getJSONObject("shelf");
        return shelf != null && row(shelf.getJSONArray("books"), "bookId", bookId) != null;
    }

    private static java.util.List<String> listBooks(JSONObject list) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Object t : list.getJSONArray("knows")) {
            for (Object id : ((JSONObject) t).getJSONArray("books")) ids.add(String.valueOf(id));
        }
        return ids;
    }

    /** BookListInfo: its themes (knows) with their books, all books, and the counts both detail pages read */
    private JSONObject bookListAnswer(Session s, JSONObject l) {
        long me = s.user.getLongValue("userId");
        JSONObject a = new JSONObject();
        for (String k : new String[]{"id", "name", "intro", "visible", "tenantId", "time"}) a.put(k, l.get(k));
        a.put("userId", l.getString("userId"));
        a.put("author", person(l.getLongValue("userId")));
        JSONObject tenant = tenant(l.getLongValue("tenantId"));
        if (tenant != null) a.put("tenantName", tenant.getString("name"));
        JSONArray books = new JSONArray();
        JSONArray knows = new JSONArray();
        for (Object o : l.getJSONArray("knows")) {
            JSONObject theme = (JSONObject) o;
            JSONArray themeBooks = new JSONArray();
            for (Object id : theme.getJSONArray("books")) {
                JSONObject b = bookRow(find("catalogue", "bookId", id));
                b.put("joinShelf", onShelf(s, b.getString("bookId")));
                themeBooks.add(b);
                books.add(new JSONObject(new HashMap<>(b)));
            }
            knows.add(new JSONObject().fluentPut("title", theme.get("title")).fluentPut("desc", theme.get("desc")).fluentPut("books", themeBooks));
        }
        a.put("books", books);
        a.put("knows", knows);
        a.put("bookNumber", books.size());
        int comments = 0;
        for (Object o : data.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            if ("BOOK_LIST".equals(c.getString("type")) && l.getString("id").equals(c.getString("dataId"))) comments++;
        }
        a.put("commentCount", comments);
        boolean liked = has(users(l, "likes"), me);
        a.put("likesCount", users(l, "likes").size());
        a.put("zanCount", users(l, "likes").size());
        a.put("like", liked);
        a.put("zaned", liked);
        a.put("collectCount", users(l, "collects").size());
        a.put("collected", has(users(l, "collects"), me));
        return a;
    }

    /** the book joins the first theme of each of the user's lists named (the share sheet's picker) */
    private JSONObject addToLists(long me, String bookId, JSONArray ids) {
        if (bookId == null || ids == null) return fail(4001000, "缺少必传参数");
        if (find("catalogue", "bookId", bookId) == null) return fail(5001001, "书籍不存在");
        for (Object id : ids) {
            JSONObject l = find("bookLists", "id", id);
            if (l == null || l.getLongValue("userId") != me) return fail(7001001, "参数异常");
            if (!listBooks(l).contains(bookId)) l.getJSONArray("knows").getJSONObject(0).getJSONArray("books").add(bookId);
        }
        return ok(true);
    }

    /** a catalogue entry as BookDetail: the names the detail and reader read, other keys as they are */
    private static JSONObject bookDetail(JSONObject entry) {
        JSONObject d = bookRow(entry);
        d.put("id", d.remove("bookId"));
        d.put("name", d.remove("bookName"));
        d.put("authors", d.remove("bookAuthors"));
        d.put("version", d.remove("bookVersion"));
        return d;
    }

    /** the catalogue book whose ISBN was scanned, with its type (20 a paper book of the library, 10 any other) */
    private JSONObject scan(String code) {
        if (code == null || code.isEmpty()) return fail(4001000, "缺少必传参数");
        JSONObject b = find("catalogue", "isbn", code);
        if (b == null || !code.equals(b.getString("isbn"))) return fail(7001001, "参数异常");
        return ok(new JSONObject().fluentPut("type", b.getIntValue("type"))
                .fluentPut("id", b.getString("bookId")).fluentPut("bookType", b.getString("bookType")));
    }

    /**
     * books the user has not been shown yet (bids, oldest first), with a new chain id for the app's
     * analytics; all seen, it starts over with the books shown longest ago
     */
    private JSONObject recommend(JSONObject p) {
        JSONArray seen = p.getJSONArray("bids");
        java.util.List<Object> catalogue = new java.util.ArrayList<>(data.getJSONArray("catalogue"));
        JSONArray books = recommendable(catalogue, seen, p);
        if (books.isEmpty() && seen != null && !seen.isEmpty()) {
            catalogue.sort(java.util.Comparator.comparingInt(b -> seen.lastIndexOf(((JSONObject) b).getString("bookId"))));
            books = recommendable(catalogue, null, p);
        }
        JSONObject info = new JSONObject();
        info.put("chainId", UUID.randomUUID().toString().replace("-", ""));
        info.put("books", books);
        return ok(info);
    }

    /** the first books (up to the size asked for) of the list that are not seen and not the book asked about */
    private static JSONArray recommendable(java.util.List<Object> catalogue, JSONArray seen, JSONObject p) {
        JSONArray books = new JSONArray();
        for (Object o : catalogue) {
            String id = ((JSONObject) o).getString("bookId");
            if (books.size() < p.getIntValue("size") && (seen == null || !seen.contains(id)) && !id.equals(p.getString("bookId"))) {
                books.add(bookRow((JSONObject) o));
            }
        }
        return books;
    }

    /**
     * SearchTypeInfo: catalogue entries matched on name or author by their tab (book, audio,
     * library), text matches as fullText, the book lists and shelf books by name. "all" asks for
     * every section but the library, a tab's type for its own; the keyword joins the history.
     */
    private JSONObject search(Session s, JSONObject p, JSONObject m) {
        String keyword = m.getString("keyword");
        if (keyword == null || keyword.trim().isEmpty()) return fail(4001000, "缺少必传参数");
        JSONArray history = searches.computeIfAbsent(s.user.getLongValue("userId"), k -> new JSONArray());
        history.remove(keyword);
        history.add(0, keyword);
        String k = keyword.trim().toLowerCase();
        String type = "cip".equals(m.getString("searchType")) ? "book" : m.getString("searchType");
        boolean all = "all".equals(type);
        Map<String, JSONArray> hits = new HashMap<>();
        for (String t : new String[]{"book", "audio", "fullText", "library"}) hits.put(t, new JSONArray());
        for (Object o : data.getJSONArray("catalogue")) {
            JSONObject b = (JSONObject) o;
            if ((b.getString("bookName") + " " + b.getString("bookAuthors")).toLowerCase().contains(k)) {
                hits.get(b.getString("tab")).add(bookRow(b));
            }
            String text = b.getString("content");
            if (text != null && text.toLowerCase().contains(k)) {
                hits.get("fullText").add(bookRow(b).fluentPut("summary", text));
            }
        }
        JSONObject d = new JSONObject();
        for (Map.Entry<String, JSONArray> e : hits.entrySet()) {
            if (all && !"library".equals(e.getKey()) || e.getKey().equals(type)) d.put(e.getKey(), page(e.getValue(), p));
        }
        if (all || "bookList".equals(type)) {
            JSONArray lists = new JSONArray();
            for (Object o : data.getJSONArray("bookLists")) {
                JSONObject l = (JSONObject) o;
                if (l.getString("name").toLowerCase().contains(k)) lists.add(bookListAnswer(s, l));
            }
            d.put("bookList", page(lists, p));
        }
        JSONObject shelf = s.user.getJSONObject("shelf");
        if (all && shelf != null) {
            JSONArray mine = new JSONArray();
            for (Object o : shelf.getJSONArray("books")) {
                JSONObject b = (JSONObject) o;
                if (String.valueOf(b.getString("bookName")).toLowerCase().contains(k)) {
                    mine.add(new JSONObject().fluentPut("bookId", b.get("bookId")).fluentPut("bookVersion", b.get("bookVersion")));
                }
            }
            d.put("bookShelf", mine);
        }
        return ok(d);
    }

    /** sets a field on the user's shelf rows (books by shelf id, groups by archiveId); an unknown id fails */
    private JSONObject shelfMark(Session s, String kind, String idKey, JSONArray ids, String field, Object value) {
        if (ids == null) return fail(4001000, "缺少必传参数");
        JSONArray rows = userShelf(s).getJSONArray(kind);
        for (Object id : ids) {
            JSONObject r = row(rows, idKey, id);
            if (r == null) return fail(7001001, "参数异常");
            r.put(field, value);
        }
        return ok(true);
    }

    /** bizType 10 makes a group of the books (answers its id), 20 moves them into one, 30 back to the shelf */
    private JSONObject archive(Session s, JSONObject p) {
        JSONObject shelf = userShelf(s);
        int biz = p.getIntValue("bizType");
        long archiveId = p.getLongValue("archiveId");
        if (biz == 10) {
            archiveId = nextItemId++;
            shelf.getJSONArray("archives").add(new JSONObject().fluentPut("archiveId", archiveId).fluentPut("name", p.getString("name")));
        } else if (biz == 30) {
            archiveId = 0;
        } else if (biz != 20 || row(shelf.getJSONArray("archives"), "archiveId", archiveId) == null) {
            return fail(7001001, "参数异常");
        }
        JSONObject r = shelfMark(s, "books", "id", p.getJSONArray("ids"), "archiveId", archiveId);
        if (!r.getBooleanValue("isSuccess")) return r;
        shelfMark(s, "books", "id", p.getJSONArray("ids"), "isArchive", biz != 30);
        return ok(archiveId);
    }
}
