// Stand-in for the app's backend: a small HTTP server on loopback doing the real in-memory work.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.AesUtils;

/**
 * Stand-in for the app's backend (all the hosts the code names: backend.example, api.example,
 * api.payments.example, api.voice.example, api.service.example, events.example, monitor.example ...).
 * A loopback HTTP server started in-process by tests and the launcher: {@link #start()} binds
 * 127.0.0.1 on a free port and sets the system property {@code app.backend} to its base URL, which
 * the app's request code puts in place of scheme and host. It answers by path only, doing real
 * in-memory work ({@link BackendStore}) over the seed file (system property {@code app.backend.seed},
 * else stubs/backend/seed.json).
 *
 * <p>Requests: POST application/json {"data": Base64(AES(inner, AesUtils.getKey()))} with inner =
 * {"data": "&lt;params JSON text&gt;", "query": "&lt;device map JSON text&gt;"}, header Authorization
 * "&lt;tokenType&gt; &lt;token&gt;"; params wrapped once more as {"data": Base64(AES(params, key))} by
 * requestWithTokenEncode are opened with {@link #encryptKeyFor}; multipart/form-data posts keep
 * their files in a temp folder. Reply: HTTP 200 {"error", "message", "data"}; an unknown token gets
 * HTTP 401; an unknown path HTTP 404.
 *
 * <p>It never raises a user's VIP expiry by itself: only a test's own call to
 * {@link #setVipExpiry} or {@link #markOrderPaid} does. The config it serves has audit mode off.
 */
public class BackendServer {

    /** System property holding the base URL ("http://127.0.0.1:&lt;port&gt;"). */
    public static final String PROPERTY = "app.backend";

    /** One endpoint. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** A decoded request. */
    public static class Call {
        public String path;
        public String method;
        /** The caller's account, or null on paths that need no token. */
        public BackendStore.User user;
        public String token;
        /** The params object (empty when none or when the params were not an object). */
        public JSONObject params = new JSONObject();
        /** The params text as sent (null when absent). */
        public String paramsText;
        /** The device map ("query"). */
        public JSONObject device = new JSONObject();
        /** true when the params came wrapped by requestWithTokenEncode and were opened. */
        public boolean encoded;
        /** Multipart or url-encoded form fields. */
        public Map<String, String> form = new LinkedHashMap<>();
        /** Files of a multipart post (already stored). */
        public List<BackendStore.Upload> files = new ArrayList<>();
        public String contentType = "";
        public byte[] body = new byte[0];
        /** The URL's raw query string (null when none). */
        public String query;
    }

    /** An answer: HTTP status plus the {error, message, data} envelope. */
    public static class Reply {
        final int status;
        final int error;
        final String message;
        final Object data;

        Reply(int status, int error, String message, Object data) {
            this.status = status;
            this.error = error;
            this.message = message == null ? "" : message;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return ok(data, "");
        }

        public static Reply ok(Object data, String message) {
            return new Reply(200, 0, message, data == null ? "" : data);
        }

        /** A reply whose envelope has no data at all. */
        public static Reply noData(String message) {
            return new Reply(200, 0, message, null);
        }

        public static Reply error(int error, String message) {
            return new Reply(200, error, message, "");
        }

        public static Reply http(int status, int error, String message) {
            return new Reply(status, error, message, "");
        }

        /** A raw body (a file download) instead of the envelope. */
        public static Reply bytes(byte[] body) {
            return new Reply(200, 0, "", body);
        }
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static volatile BackendServer current;

    private final BackendStore store;
    /** lower-case path (or prefix ending in "/*") -> route. */
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    BackendServer(BackendStore store) {
        this.store = store;
        // ---- area core (auth = a known token is required) ----
        on("/User/login", false, this::login);
        on("/User/info", true, this::userInfo);
        on("/config/ConfigInfo", true, this::configInfo);
        on("/config/update", false, this::checkUpdate);
        on("/user/RechargeItemSubscribeV2", true, this::rechargeItems);
        on("/user/AdFreeTime", true, this::adFreeTime);
        on("/config/pay-error", true, c -> record("payError", c));
        on("/eventlog/*", false, c -> record("event", c));
        on("/ad/event", false, c -> record("event", c));
        on("/User/operatelog", false, c -> record("event", c));
        on("/dingdingMonitor/*", false, c -> record("event", c));
        on("/user/GetSMSCode", true, this::smsCode);
        on("/user/LoginPhone", true, this::loginPhone);
        on("/user/destoryaccount", true, this::destroyAccount);
        on("/user/UnifiedOrder", true, c -> order(c, false));
        on("/user/UnifiedOrderSign", true, c -> order(c, true));
        on("/user/AgreementSign", true, this::agreementSign);
        on("/user/UserAgreementUnsign", true, this::agreementUnsign);
        // ---- other areas: each installs its own routes ----
        VoiceRoutes.install(this);
        PacksRoutes.install(this);
        DubRoutes.install(this);
        MineRoutes.install(this);
        SocialRoutes.install(this);
    }

    /** Adds or replaces an endpoint; a path ending in "/*" matches everything under it. Case is ignored. */
    public void on(String path, boolean auth, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(auth, handler));
    }

    public BackendStore store() {
        return store;
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts a fresh server (fresh state from the seed) on 127.0.0.1, sets app.backend; stops a previous one. */
    public static synchronized BackendServer start() {
        if (current != null) {
            current.stop();
        }
        try {
            BackendServer server = new BackendServer(BackendStore.load());
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            server.http.setExecutor(server.executor);
            server.http.createContext("/", server::serve);
            server.http.start();
            server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
            System.setProperty(PROPERTY, server.baseUrl);
            current = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e, e);
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
        if (baseUrl != null && baseUrl.equals(System.getProperty(PROPERTY))) {
            System.clearProperty(PROPERTY);
        }
        synchronized (BackendServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** Runs the stand-in alone until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ helpers for tests

    private static BackendServer running() {
        BackendServer s = current;
        if (s == null) {
            throw new IllegalStateException("backend stand-in not started");
        }
        return s;
    }

    /** The last SMS code sent to the phone and not used yet, or null. */
    public static String smsCodeFor(String phone) {
        return running().store.smsCode(phone);
    }

    /** The numeric user id (as text) a token belongs to, or null. */
    public static String userIdForToken(String token) {
        BackendStore.User u = running().store.userForToken(token);
        return u == null ? null : u.idString();
    }

    /** Sets a user's VIP expiry (epoch seconds). The only way, besides markOrderPaid, to make a user VIP. */
    public static void setVipExpiry(String userId, long epochSeconds) {
        running().store.setVipExpiry(Long.parseLong(userId), epochSeconds);
    }

    /** Pays an unpaid order: etm grows by the item's days, an agreement order leaves an agreement. */
    public static boolean markOrderPaid(String orderId) {
        return running().store.markPaid(orderId);
    }

    /** Read-only snapshot of the orders, by order id, in creation order. */
    public static Map<String, BackendStore.Order> orders() {
        return running().store.orders();
    }

    /** Files received in multipart posts. */
    public static List<BackendStore.Upload> uploads() {
        return running().store.uploads();
    }

    /** Recorded reports of a kind: "event", "payError", "adFree". Each holds path, userId, params. */
    public static List<JSONObject> records(String kind) {
        return running().store.records(kind);
    }

    /** Key the app's requestWithTokenEncode uses for a user (AccountHelper.getEncryptKey: the user's id). */
    public static String encryptKeyFor(String userId) {
        return userId;
    }

    // ------------------------------------------------------------------ crypto (mirrors app.util.AesUtils)

    private static SecretKeySpec keyOf(String key) {
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    /** Base64(AES/ECB/PKCS5(plain, key zero-padded or cut to 16 bytes)). */
    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** decrypt, or null when the text is not a cipher of that key. */
    private static String tryDecrypt(String base64, String key) {
        if (base64 == null || key == null || key.isEmpty()) {
            return null;
        }
        try {
            return decrypt(base64, key);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ transport

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            reply = Reply.http(500, 500, String.valueOf(e));
        }
        if (reply.data instanceof byte[]) {
            byte[] raw = (byte[]) reply.data;
            ex.sendResponseHeaders(200, raw.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw);
            }
            ex.close();
            return;
        }
        JSONObject env = new JSONObject(true);
        env.put("error", reply.error);
        env.put("message", reply.message);
        env.put("data", reply.data);
        byte[] out = JSON.toJSONString(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        Call c = new Call();
        c.path = ex.getRequestURI().getPath();
        c.method = ex.getRequestMethod();
        c.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        c.body = readAll(ex.getRequestBody());
        c.query = ex.getRequestURI().getRawQuery();

        String key = c.path.toLowerCase(Locale.ROOT);
        Route route = routes.get(key);
        if (route == null) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String p = e.getKey();
                if (p.endsWith("/*") && key.startsWith(p.substring(0, p.length() - 1))) {
                    route = e.getValue();
                    break;
                }
            }
        }
        if (route == null) {
            return Reply.http(404, 404, "no backend endpoint " + c.path);
        }

        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && !auth.trim().isEmpty()) {
            String a = auth.trim();
            int sp = a.indexOf(' ');
            c.token = sp < 0 ? a : a.substring(sp + 1).trim();
            c.user = store.userForToken(c.token);
        }
        boolean isLogin = "/user/login".equals(key);
        if (!isLogin && ((route.auth && c.user == null) || (c.token != null && c.user == null))) {
            return Reply.http(401, 401, "401");
        }
        if (isLogin) {
            c.user = null;
        }

        if (c.contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(c);
        } else if (c.contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(c);
        } else {
            parseEnvelope(c);
        }
        return route.handler.handle(c);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** {"data": Base64(AES(inner))}: the request envelope, or an event log encrypted without it. */
    private void parseEnvelope(Call c) {
        String text = new String(c.body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) {
            return;
        }
        JSONObject outer = JSON.parseObject(text);
        String cipher = outer.getString("data");
        String inner = tryDecrypt(cipher, AesUtils.getKey());
        if (inner != null) {
            JSONObject in = JSON.parseObject(inner);
            String query = in.getString("query");
            if (query != null && query.trim().startsWith("{")) {
                c.device = JSON.parseObject(query);
            }
            setParams(c, in.getString("data"));
            openInnerCipher(c);
            return;
        }
        // EventReporter's own keys: the event log key and the pay monitor's literal key.
        for (String k : new String[]{AesUtils.getDefaultKey(), "YOUR_KEY"}) {
            String plain = tryDecrypt(cipher, k);
            if (plain != null) {
                setParams(c, plain);
                return;
            }
        }
        setParams(c, text);
    }

    private static void setParams(Call c, String text) {
        c.paramsText = text;
        if (text != null && text.trim().startsWith("{")) {
            c.params = JSON.parseObject(text);
        }
    }

    /**
     * Params that are {"data": cipher} alone: requestWithTokenEncode (key encryptKeyFor(user id))
     * or the ad/operate logs (key = the config's encryptKey).
     */
    private void openInnerCipher(Call c) {
        if (c.params.size() != 1 || !(c.params.get("data") instanceof String)) {
            return;
        }
        String cipher = c.params.getString("data");
        List<String> keys = new ArrayList<>();
        if (c.user != null) {
            keys.add(encryptKeyFor(c.user.idString()));
            keys.add(String.format("%08d", c.user.id));
        }
        keys.add(config().getString("encryptKey"));
        for (String k : keys) {
            String plain = tryDecrypt(cipher, k);
            if (plain != null) {
                setParams(c, plain);
                c.encoded = true;
                return;
            }
        }
    }

    private void parseUrlEncoded(Call c) throws Exception {
        for (String pair : new String(c.body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            c.form.put(k, v);
        }
        formToParams(c);
    }

    private void parseMultipart(Call c) throws Exception {
        String boundary = null;
        for (String part : c.contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] body = c.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (fileName != null) {
                c.files.add(store.saveUpload(c.path, c.user, name, fileName, type, content));
            } else if (name != null) {
                c.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
        formToParams(c);
    }

    /** Form fields become the params; "query" is the device map, Base64(AES(json, getKey())). */
    private static void formToParams(Call c) {
        for (Map.Entry<String, String> e : c.form.entrySet()) {
            if ("query".equals(e.getKey())) {
                String plain = tryDecrypt(e.getValue(), AesUtils.getKey());
                if (plain != null && plain.trim().startsWith("{")) {
                    c.device = JSON.parseObject(plain);
                }
            } else {
                c.params.put(e.getKey(), e.getValue());
            }
        }
        c.paramsText = c.params.toJSONString();
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ area core handlers

    private JSONObject config() {
        JSONObject cfg = store.seed().getJSONObject("config");
        return cfg == null ? new JSONObject() : cfg;
    }

    private Reply login(Call c) {
        BackendStore.User user = store.newUser();
        JSONObject data = new JSONObject(true);
        data.put("accessToken", store.newToken(user));
        data.put("tokenType", "Bearer");
        return Reply.ok(data);
    }

    private Reply userInfo(Call c) {
        synchronized (store) {
            return Reply.ok(c.user.toInfo());
        }
    }

    /** The seed's config; bdyyStr = the seed's bdyy object encrypted with the 8-digit user id (AppConfig.parseBdyy). */
    private Reply configInfo(Call c) throws Exception {
        JSONObject cfg = (JSONObject) config().clone();
        JSONObject bdyy = store.seed().getJSONObject("bdyy");
        cfg.put("bdyyStr", bdyy == null ? "" : encrypt(bdyy.toJSONString(), String.format("%08d", c.user.id)));
        return Reply.ok(cfg);
    }

    /**
     * The seed's latest release {versionCode, version, title, message, url} against the app's
     * version code ("ac"): the newer release, or no data when the app has it.
     */
    private Reply checkUpdate(Call c) {
        JSONObject up = store.seed().getJSONObject("update");
        if (up.getIntValue("versionCode") > c.device.getIntValue("ac")) {
            JSONObject data = new JSONObject(true);
            data.put("version", up.getString("version"));
            data.put("title", up.getString("title"));
            data.put("storeUrl", up.getString("url"));
            data.put("download", up.getString("url"));
            return Reply.ok(data, up.getString("message"));
        }
        return Reply.noData("You already have the latest version");
    }

    private JSONObject recharge() {
        JSONObject r = store.seed().getJSONObject("recharge");
        return r == null ? new JSONObject() : r;
    }

    private Reply rechargeItems(Call c) {
        JSONObject data = new JSONObject(true);
        JSONArray payment = recharge().getJSONArray("payment");
        JSONArray list = recharge().getJSONArray("list");
        data.put("payment", payment == null ? new JSONArray() : payment);
        data.put("list", list == null ? new JSONArray() : list);
        return Reply.ok(data);
    }

    private JSONObject entry(Call c) {
        JSONObject e = new JSONObject(true);
        e.put("path", c.path);
        e.put("userId", c.user == null ? null : c.user.idString());
        e.put("params", c.paramsText);
        e.put("time", System.currentTimeMillis());
        return e;
    }

    private Reply record(String kind, Call c) {
        store.record(kind, entry(c));
        return Reply.ok("", "");
    }

    /** Records the claim; "code" is checked against the bdyy SecretKey. Never raises etm. */
    private Reply adFreeTime(Call c) {
        JSONObject e = entry(c);
        String adid = c.params.getString("adid");
        JSONObject bdyy = store.seed().getJSONObject("bdyy");
        String plain = tryDecrypt(c.params.getString("code"), bdyy == null ? null : bdyy.getString("SecretKey"));
        e.put("adid", adid);
        e.put("codeValid", plain != null && adid != null && plain.endsWith("," + adid));
        store.record("adFree", e);
        if (adid == null) {
            return Reply.error(1, "missing adid");
        }
        return Reply.ok("", "request received");
    }

    private Reply smsCode(Call c) {
        String phone = c.params.getString("phone");
        if (phone == null || !phone.matches("\\d{6,15}")) {
            return Reply.error(1, "invalid phone number");
        }
        store.newSmsCode(phone);
        return Reply.ok("", "sent");
    }

    /**
     * Right code: the phone's account (or, for a new phone, the caller's account, now bound to it)
     * becomes the caller's: the app's token is pointed at it and a new token is returned too.
     * A cancelled account answers HTTP 403 message "2".
     */
    private Reply loginPhone(Call c) {
        String phone = c.params.getString("phone");
        String vc = c.params.getString("vc");
        if (phone == null || vc == null || !store.consumeSmsCode(phone, vc)) {
            return Reply.error(1, "wrong verification code");
        }
        if (store.isPhoneCancelled(phone)) {
            return Reply.http(403, 2, "2");
        }
        BackendStore.User user;
        synchronized (store) {
            user = store.userByPhone(phone);
            if (user == null) {
                user = c.user;
                user.phone = phone;
            }
            store.repointToken(c.token, user);
        }
        JSONObject data = new JSONObject(true);
        data.put("accessToken", store.newToken(user));
        data.put("tokenType", "Bearer");
        data.put("id", user.idString());
        return Reply.ok(data, "login ok");
    }

    private Reply destroyAccount(Call c) {
        store.deleteUser(c.user);
        return Reply.ok("", "account deleted");
    }

    private JSONObject item(int id) {
        JSONArray list = recharge().getJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.getJSONObject(i).getIntValue("id") == id) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * /user/UnifiedOrder {ty, id} and /user/UnifiedOrderSign: an UNPAID order. ty 0 (WeChat) answers
     * the PayReq fields, ty 1 (Alipay) {"body": order string}; UnifiedOrderSign answers an Alipay
     * agreement-sign string in "body". "orderId" is added in both.
     */
    private Reply order(Call c, boolean agreement) throws Exception {
        JSONObject item = c.params.containsKey("id") ? item(c.params.getIntValue("id")) : null;
        if (item == null) {
            return Reply.error(1, "unknown recharge item");
        }
        int ty = c.params.getIntValue("ty");
        if (ty != 0 && ty != 1) {
            return Reply.error(1, "unknown pay type");
        }
        if (agreement && item.getIntValue("productionType") == 1) {
            return Reply.error(1, "item is not a subscription");
        }
        BackendStore.Order order = store.newOrder(c.user, item, ty, agreement);
        JSONObject pay = store.seed().getJSONObject("pay");
        if (pay == null) {
            pay = new JSONObject();
        }
        JSONObject data = new JSONObject(true);
        if (ty == 0 && !agreement) {
            TreeMap<String, String> req = new TreeMap<>();
            req.put("appid", config().getString("wxAppId"));
            req.put("partnerid", pay.getString("wxPartnerId"));
            req.put("prepayid", "wx" + order.getOrderId());
            req.put("noncestr", BackendStore.randomHex(32));
            req.put("timestamp", String.valueOf(order.getCreatedAt()));
            req.put("package", "Sign=WXPay");
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            s.append("key=").append(pay.getString("wxApiKey"));
            data.putAll(req);
            data.put("sign", hex(MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT));
        } else {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", order.getOrderId());
            biz.put("total_amount", item.getString("price"));
            biz.put("subject", item.getString("name"));
            if (agreement) {
                biz.put("personal_product_code", "CYCLE_PAY_AUTH_P");
                biz.put("external_agreement_no", order.getExternalAgreementNo());
                biz.put("period", item.getIntValue("days"));
            } else {
                biz.put("product_code", "QUICK_MSECURITY_PAY");
            }
            String content = "app_id=" + pay.getString("aliAppId")
                    + "&biz_content=" + URLEncoder.encode(biz.toJSONString(), "UTF-8")
                    + "&charset=utf-8&method=" + (agreement ? "alipay.user.agreement.page.sign" : "alipay.trade.app.pay")
                    + "&sign_type=RSA2&timestamp=" + order.getCreatedAt() + "&version=1.0";
            byte[] sig = MessageDigest.getInstance("SHA-256").digest((content + pay.getString("aliKey")).getBytes(StandardCharsets.UTF_8));
            data.put("body", content + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(sig), "UTF-8"));
        }
        data.put("orderId", order.getOrderId());
        return Reply.ok(data);
    }

    private Reply agreementSign(Call c) {
        JSONObject a = store.agreement(c.user);
        JSONObject data = new JSONObject(true);
        data.put("exist", a != null);
        data.put("period", a == null ? 0 : a.getIntValue("period"));
        data.put("externalAgreementNo", a == null ? "" : a.getString("externalAgreementNo"));
        return Reply.ok(data);
    }

    private Reply agreementUnsign(Call c) {
        String no = c.params.getString("externalAgreementNo");
        if (no == null || !store.removeAgreement(c.user, no)) {
            return Reply.error(1, "no such agreement");
        }
        return Reply.ok("", "agreement cancelled");
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
