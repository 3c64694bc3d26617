// Stand-in for the app's backend: the dubbing and custom-order endpoints.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Self-made packs and their voices, custom orders (publish, pay order, voice lines, applications,
 * agree/reject), uploads, benefit and cash-out records, activation tracking. State lives in memory
 * per server start; seed_dub.json (next to the main seed) holds the seed users' earlier records and
 * packs (a pack with Status 1 has passed review, as the operators would pass it; 0 = in review).
 * A voice's CodeName is the lower-case hex MD5 of its title, as the app computes it.
 * Custom orders are created unpaid; /user/UnifiedOrderVoice makes a pay order in BackendStore and
 * only BackendServer.markOrderPaid (a test's own call) pays it, which publishes the order.
 */
final class DubRoutes {
    /** Placeholder SourceUrl of a voice line not recorded yet (the app compares with it). */
    static final String NOT_RECORDED = "https://voice.example/funnyvoice";
    static final int PAGE = 10;

    private final BackendServer server;
    private final BackendStore store;
    private int nextId = 1000;
    private final Map<Integer, JSONObject> packs = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> voices = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> applications = new LinkedHashMap<>();
    private final List<JSONObject> benefits = new ArrayList<>();
    private final List<JSONObject> cashOuts = new ArrayList<>();
    private final Map<String, JSONObject> trackCodes = new LinkedHashMap<>();

    private DubRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store();
        loadSeed();
    }

    static void install(BackendServer server) {
        DubRoutes d = new DubRoutes(server);
        server.on("/voice/homemade/create", true, d::createPack);
        server.on("/voice/homemade/ixrilio", true, d::listPacks);
        server.on("/voice/homemade/voice", true, d::packVoices);
        server.on("/voice/homemade/voice/delete", true, d::deleteVoice);
        server.on("/voice/homemade/ixrilio-view-cost", true, d::worksDetail);
        server.on("/voice/homemade/ixrilio-cost", true, c -> d.records(d.benefits, c));
        server.on("/voice/extract-record", true, c -> d.records(d.cashOuts, c));
        server.on("/voice/upload", true, d::upload);
        server.on("/voice/custommade/publish", true, d::publish);
        server.on("/voice/custommade/publish-list", true, d::publishList);
        server.on("/voice/custommade/publish-voice", true, d::publishVoice);
        server.on("/voice/custommade/create-order", true, d::apply);
        server.on("/voice/custommade/publish-detail", true, d::applications);
        server.on("/voice/custommade/order-update", true, d::updateApplication);
        server.on("/voice/custommade/order-detail", true, d::applicationVoices);
        server.on("/voice/custommade/order-list", true, d::personalResults);
        server.on("/user/UnifiedOrderVoice", true, d::payOrder);
        server.on("/voice/track/activate", true, d::trackActivate);
        server.on("/voice/track/activate-callback", true, d::trackCallback);
        server.on("/uploads/*", false, d::uploaded);
    }

    private void loadSeed() {
        File seed = new File(new File(System.getProperty("app.backend.seed", "stubs/backend/seed.json")).getAbsoluteFile().getParentFile(), "seed_dub.json");
        if (!seed.isFile()) {
            return;
        }
        try {
            JSONObject s = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (Object o : s.getJSONArray("benefits")) {
                benefits.add(record((JSONObject) o));
            }
            for (Object o : s.getJSONArray("cashOuts")) {
                cashOuts.add(record((JSONObject) o));
            }
            for (Object o : s.getJSONArray("packs")) {
                JSONObject in = (JSONObject) o;
                JSONObject pack = new JSONObject(true);
                pack.put("Id", ++nextId);
                pack.put("Title", in.getString("Title"));
                pack.put("ImgUrl", "");
                pack.put("CategoryId", in.getIntValue("CategoryId"));
                pack.put("Status", in.getIntValue("Status"));
                pack.put("userId", in.getLongValue("userId"));
                pack.put("views", 0);
                packs.put(pack.getIntValue("Id"), pack);
                JSONArray list = in.getJSONArray("Voice");
                JSONArray ids = addVoices(list, "packId", pack.getIntValue("Id"));
                for (int i = 0; i < ids.size(); i++) {
                    voices.get(ids.getJSONObject(i).getIntValue("id")).putAll(list.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed_dub.json: " + e, e);
        }
    }

    private JSONObject record(JSONObject o) {
        o.put("Id", ++nextId);
        return o;
    }

    static String codeName(String title) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(title).getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static long uid(BackendServer.Call c) {
        return c.user.id;
    }

    /** New voices from [{Title, FileSize, PlayTime}] under owner key; answers the [{id, CodeName}] list. */
    private JSONArray addVoices(JSONArray list, String key, int ownerId) throws Exception {
        JSONArray out = new JSONArray();
        for (Object o : list) {
            JSONObject in = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("Id", ++nextId);
            v.put("Title", in.getString("Title"));
            v.put("CodeName", codeName(in.getString("Title")));
            v.put("FileSize", in.getIntValue("FileSize"));
            v.put("PlayTime", in.getString("PlayTime"));
            v.put("SourceUrl", "");
            v.put("Status", 0);
            v.put(key, ownerId);
            voices.put(v.getIntValue("Id"), v);
            JSONObject r = new JSONObject(true);
            r.put("id", v.getIntValue("Id"));
            r.put("CodeName", v.getString("CodeName"));
            out.add(r);
        }
        return out;
    }

    private List<JSONObject> voicesOf(String key, int ownerId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : voices.values()) {
            if (v.getIntValue(key) == ownerId) {
                list.add(v);
            }
        }
        return list;
    }

    private static JSONObject resource(int id, JSONArray voiceIds) {
        JSONObject data = new JSONObject(true);
        data.put("id", id);
        data.put("Voice", voiceIds);
        return data;
    }

    // ---------------------------------------------------------------- self-made packs

    /** {id?, Title, Type, CategoryId, Voice, PublishVoice?}: a new pack, or new voices for the caller's pack id. */
    private synchronized BackendServer.Reply createPack(BackendServer.Call c) throws Exception {
        JSONObject p = c.params;
        JSONArray list = p.getJSONArray("Voice");
        JSONObject pack;
        if (p.containsKey("id")) {
            pack = packs.get(p.getIntValue("id"));
            if (pack == null || pack.getLongValue("userId") != uid(c)) {
                return BackendServer.Reply.error(1, "no such pack");
            }
        } else {
            String title = p.getString("Title");
            if (title == null || title.trim().isEmpty()) {
                return BackendServer.Reply.error(1, "the pack needs a name");
            }
            for (JSONObject other : packs.values()) {
                if (other.getLongValue("userId") == uid(c) && title.equals(other.getString("Title"))) {
                    return BackendServer.Reply.error(1, "you already have a pack with this name");
                }
            }
            pack = new JSONObject(true);
            pack.put("Id", ++nextId);
            pack.put("Title", title);
            pack.put("ImgUrl", "");
            pack.put("CategoryId", p.getIntValue("CategoryId"));
            pack.put("Status", 0);
            pack.put("userId", uid(c));
            pack.put("views", 0);
            packs.put(pack.getIntValue("Id"), pack);
        }
        if (list == null || list.isEmpty()) {
            return BackendServer.Reply.error(1, "no voices");
        }
        int packId = pack.getIntValue("Id");
        JSONArray ids = addVoices(list, "packId", packId);
        JSONArray kept = p.getJSONArray("PublishVoice");
        if (kept != null) {
            for (Object id : kept) {
                JSONObject v = voices.get(((Number) id).intValue());
                JSONObject app = v == null ? null : applications.get(v.getIntValue("applicationId"));
                if (app != null && app.getLongValue("UserId") == uid(c)) {
                    JSONObject copy = (JSONObject) v.clone();
                    copy.put("Id", ++nextId);
                    copy.remove("applicationId");
                    copy.put("packId", packId);
                    voices.put(copy.getIntValue("Id"), copy);
                    app.put("Status", 3);
                }
            }
        }
        return BackendServer.Reply.ok(resource(packId, ids));
    }

    /** {LastId}: the caller's packs, newest first, PAGE a page; each item's LastId is this page's cursor. */
    private synchronized BackendServer.Reply listPacks(BackendServer.Call c) {
        int last = c.params.getIntValue("LastId");
        List<JSONObject> page = new ArrayList<>();
        List<JSONObject> mine = new ArrayList<>(packs.values());
        for (int i = mine.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            JSONObject pk = mine.get(i);
            if (pk.getLongValue("userId") == uid(c) && (last == 0 || pk.getIntValue("Id") < last)) {
                JSONObject o = new JSONObject(true);
                o.put("Id", pk.getIntValue("Id"));
                o.put("Title", pk.getString("Title"));
                o.put("ImgUrl", pk.getString("ImgUrl"));
                o.put("CategoryId", pk.getIntValue("CategoryId"));
                o.put("Status", pk.getIntValue("Status"));
                o.put("PackageCount", voicesOf("packId", pk.getIntValue("Id")).size());
                page.add(o);
            }
        }
        for (JSONObject o : page) {
            o.put("LastId", page.get(page.size() - 1).getIntValue("Id"));
        }
        return BackendServer.Reply.ok(page);
    }

    private synchronized BackendServer.Reply packVoices(BackendServer.Call c) {
        JSONObject pack = packs.get(c.params.getIntValue("vpid"));
        if (pack == null || pack.getLongValue("userId") != uid(c)) {
            return BackendServer.Reply.error(1, "no such pack");
        }
        return BackendServer.Reply.ok(voicesOf("packId", pack.getIntValue("Id")));
    }

    private synchronized BackendServer.Reply deleteVoice(BackendServer.Call c) {
        JSONObject v = voices.get(c.params.getIntValue("vid"));
        JSONObject pack = v == null ? null : packs.get(v.getIntValue("packId"));
        if (pack == null || pack.getLongValue("userId") != uid(c)) {
            return BackendServer.Reply.error(1, "no such voice");
        }
        voices.remove(v.getIntValue("Id"));
        return BackendServer.Reply.ok("", "deleted");
    }

    /** The caller's packs with their views (activation callbacks) and diamonds earned from them. */
    private synchronized BackendServer.Reply worksDetail(BackendServer.Call c) {
        JSONArray out = new JSONArray();
        for (JSONObject pk : packs.values()) {
            if (pk.getLongValue("userId") == uid(c)) {
                int cost = 0;
                for (JSONObject b : benefits) {
                    if (b.getIntValue("packId") == pk.getIntValue("Id")) {
                        cost += b.getIntValue("Cost");
                    }
                }
                JSONObject o = new JSONObject(true);
                o.put("Views", String.valueOf(pk.getIntValue("views")));
                o.put("Cost", String.valueOf(cost));
                o.put("ImgUrl", pk.getString("ImgUrl"));
                o.put("Title", pk.getString("Title"));
                out.add(o);
            }
        }
        return BackendServer.Reply.ok(out);
    }

    /** The caller's records, newest first. */
    private synchronized BackendServer.Reply records(List<JSONObject> all, BackendServer.Call c) {
        JSONArray out = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            if (r.getLongValue("userId") == uid(c)) {
                JSONObject o = new JSONObject(true);
                for (String k : new String[]{"Id", "Name", "CreateTime", "Balance", "Cost", "CostType"}) {
                    o.put(k, r.get(k));
                }
                out.add(o);
            }
        }
        return BackendServer.Reply.ok(out);
    }

    // ---------------------------------------------------------------- uploads

    /**
     * Multipart {resid, vpid, type, restype, file}: type 1 = self-made pack, type 2 = custom order;
     * restype 1 = the cover of pack/order vpid, restype 2 = the file of voice resid.
     */
    private synchronized BackendServer.Reply upload(BackendServer.Call c) {
        if (c.files.isEmpty()) {
            return BackendServer.Reply.error(1, "no file");
        }
        BackendStore.Upload file = c.files.get(0);
        String url = server.baseUrl() + "/uploads/" + file.file.getName();
        int vpid = c.params.getIntValue("vpid");
        boolean pack = c.params.getIntValue("type") == 1;
        if (c.params.getIntValue("restype") == 1) {
            JSONObject owner = pack ? packs.get(vpid) : orders.get(vpid);
            if (owner == null || owner.getLongValue(pack ? "userId" : "UserId") != uid(c)) {
                return BackendServer.Reply.error(1, "no such " + (pack ? "pack" : "order"));
            }
            owner.put("ImgUrl", url);
        } else {
            JSONObject v = voices.get(c.params.getIntValue("resid"));
            boolean mine;
            if (v == null) {
                mine = false;
            } else if (pack) {
                JSONObject pk = packs.get(v.getIntValue("packId"));
                mine = pk != null && pk.getIntValue("Id") == vpid && pk.getLongValue("userId") == uid(c);
            } else {
                JSONObject app = applications.get(v.getIntValue("applicationId"));
                mine = app != null && app.getIntValue("PackageId") == vpid && app.getLongValue("UserId") == uid(c);
            }
            if (!mine) {
                return BackendServer.Reply.error(1, "no such voice");
            }
            v.put("SourceUrl", url);
            v.put("file", file.file.getPath());
        }
        JSONObject data = new JSONObject(true);
        data.put("url", url);
        return BackendServer.Reply.ok(data);
    }

    /** The bytes of a stored upload at the url handed out for it (/uploads/&lt;stored file name&gt;). */
    private BackendServer.Reply uploaded(BackendServer.Call c) throws Exception {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        for (BackendStore.Upload u : store.uploads()) {
            if (u.file.getName().equals(name)) {
                return BackendServer.Reply.bytes(Files.readAllBytes(u.file.toPath()));
            }
        }
        return BackendServer.Reply.http(404, 404, "no file " + c.path);
    }

    // ---------------------------------------------------------------- custom orders (publisher)

    /** {Title, Type:2, Content, Cost, Voice:[{Title, CodeName}]}: an unpaid order; error 2 = the caller has one of that name. */
    private synchronized BackendServer.Reply publish(BackendServer.Call c) throws Exception {
        JSONObject p = c.params;
        String title = p.getString("Title");
        String content = p.getString("Content");
        int cost = p.getIntValue("Cost");
        JSONArray lines = p.getJSONArray("Voice");
        if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            return BackendServer.Reply.error(1, "name and requirement are needed");
        }
        if (cost < 1 || cost > 100000) {
            return BackendServer.Reply.error(1, "the price must be between 1 and 100000");
        }
        if (lines == null || lines.isEmpty()) {
            return BackendServer.Reply.error(1, "at least one voice line is needed");
        }
        for (JSONObject o : orders.values()) {
            if (o.getLongValue("UserId") == uid(c) && title.equals(o.getString("Title"))) {
                return BackendServer.Reply.error(2, "you already published an order with this name");
            }
        }
        JSONObject order = new JSONObject(true);
        order.put("Id", ++nextId);
        order.put("Title", title);
        order.put("Content", content);
        order.put("Cost", String.valueOf(cost));
        order.put("CategoryId", "0");
        order.put("ImgUrl", "");
        order.put("UserId", uid(c));
        orders.put(order.getIntValue("Id"), order);
        JSONArray ids = addVoices(lines, "orderId", order.getIntValue("Id"));
        return BackendServer.Reply.ok(resource(order.getIntValue("Id"), ids));
    }

    /** 0 = not paid, 1 = paid (published). */
    private int status(JSONObject order) {
        String payId = order.getString("payOrderId");
        BackendStore.Order pay = payId == null ? null : store.orders().get(payId);
        return pay != null && pay.isPaid() ? 1 : 0;
    }

    private JSONObject orderItem(JSONObject o) {
        JSONObject item = new JSONObject(true);
        for (String k : new String[]{"Id", "Title", "Content", "Cost", "CategoryId", "ImgUrl"}) {
            item.put(k, o.get(k));
        }
        item.put("Status", status(o));
        return item;
    }

    private JSONObject applicationOf(int orderId, long userId) {
        for (JSONObject a : applications.values()) {
            if (a.getIntValue("PackageId") == orderId && a.getLongValue("UserId") == userId) {
                return a;
            }
        }
        return null;
    }

    /**
     * {Type, LastId, Page?}: 1 = published (paid) orders of other users, newest first, Page a page
     * below LastId; 2 = the caller's own orders; 3 = orders the caller applied to.
     */
    private synchronized BackendServer.Reply publishList(BackendServer.Call c) {
        int type = c.params.getIntValue("Type");
        int last = c.params.getIntValue("LastId");
        int size = c.params.containsKey("Page") ? c.params.getIntValue("Page") : Integer.MAX_VALUE;
        JSONArray out = new JSONArray();
        List<JSONObject> all = new ArrayList<>(orders.values());
        for (int i = all.size() - 1; i >= 0 && out.size() < size; i--) {
            JSONObject o = all.get(i);
            boolean own = o.getLongValue("UserId") == uid(c);
            boolean take = type == 1 ? !own && status(o) == 1 && (last == 0 || o.getIntValue("Id") < last)
                    : type == 2 ? own : applicationOf(o.getIntValue("Id"), uid(c)) != null;
            if (take) {
                out.add(orderItem(o));
            }
        }
        return BackendServer.Reply.ok(out);
    }

    /** {id, ty}: an unpaid pay order for the caller's unpaid order; ty 0 WeChat PayReq fields, ty 1 {"body"}. */
    private synchronized BackendServer.Reply payOrder(BackendServer.Call c) throws Exception {
        JSONObject order = orders.get(c.params.getIntValue("id"));
        int ty = c.params.getIntValue("ty");
        if (order == null || order.getLongValue("UserId") != uid(c)) {
            return BackendServer.Reply.error(1, "no such order");
        }
        if (status(order) == 1) {
            return BackendServer.Reply.error(1, "the order is already paid");
        }
        if (ty != 0 && ty != 1) {
            return BackendServer.Reply.error(1, "unknown pay type");
        }
        JSONObject item = new JSONObject();
        item.put("id", order.getIntValue("Id"));
        item.put("price", order.getString("Cost"));
        item.put("days", 0);
        BackendStore.Order pay = store.newOrder(c.user, item, ty, false);
        order.put("payOrderId", pay.getOrderId());
        JSONObject cfg = store.seed().getJSONObject("config");
        JSONObject keys = store.seed().getJSONObject("pay");
        JSONObject data = new JSONObject(true);
        if (ty == 0) {
            data.put("appid", cfg.getString("wxAppId"));
            data.put("partnerid", keys.getString("wxPartnerId"));
            // The prepayid is built locally from the pay order id, whereas WeChat Pay issues real
            // prepay ids from its unified order API.
            data.put("prepayid", "wx" + pay.getOrderId());
            data.put("noncestr", BackendStore.randomHex(32));
            data.put("timestamp", String.valueOf(pay.getCreatedAt()));
            data.put("package", "Sign=WXPay");
            // The sign is the upper-case MD5 of the JSON text of the fields put so far plus
            // wxApiKey; WeChat Pay instead signs the key=value pairs sorted by key and joined with
            // &, with &key= and the API key appended, so the two signs differ even for the same
            // fields.
            data.put("sign", codeName(data.toJSONString() + keys.getString("wxApiKey")).toUpperCase());
        } else {
            String content = "app_id=" + keys.getString("aliAppId") + "&out_trade_no=" + pay.getOrderId()
                    + "&total_amount=" + order.getString("Cost") + "&subject=" + URLEncoder.encode(order.getString("Title"), "UTF-8");
            // The body is signed with the MD5 of the query string plus aliKey, and out_trade_no,
            // total_amount and subject sit at the top level; an Alipay app payment string is
            // signed with RSA or RSA2, carries method, charset, sign_type, timestamp and version,
            // and puts those three order fields inside biz_content.
            data.put("body", content + "&sign=" + codeName(content + keys.getString("aliKey")));
        }
        data.put("orderId", pay.getOrderId());
        return BackendServer.Reply.ok(data);
    }

    private JSONObject ownOrder(BackendServer.Call c) {
        JSONObject order = orders.get(c.params.getIntValue("vpid"));
        return order != null && order.getLongValue("UserId") == uid(c) ? order : null;
    }

    /** {vpid}: applications to the caller's order. */
    private synchronized BackendServer.Reply applications(BackendServer.Call c) {
        JSONObject order = ownOrder(c);
        if (order == null) {
            return BackendServer.Reply.error(1, "no such order");
        }
        JSONArray out = new JSONArray();
        for (JSONObject a : applications.values()) {
            if (a.getIntValue("PackageId") == order.getIntValue("Id")) {
                JSONObject o = (JSONObject) a.clone();
                o.put("Expired", System.currentTimeMillis() > a.getLongValue("expiresAt"));
                o.remove("expiresAt");
                out.add(o);
            }
        }
        return BackendServer.Reply.ok(out);
    }

    /** {vpid, uid, status 1|2}: agree or reject an application; agreeing pays the applicant the order's gold. */
    private synchronized BackendServer.Reply updateApplication(BackendServer.Call c) {
        JSONObject order = ownOrder(c);
        JSONObject app = order == null ? null : applicationOf(order.getIntValue("Id"), c.params.getLongValue("uid"));
        int status = c.params.getIntValue("status");
        if (app == null || (status != 1 && status != 2)) {
            return BackendServer.Reply.error(1, "no such application");
        }
        if (app.getIntValue("Status") != 0) {
            return BackendServer.Reply.error(1, "the application was already answered");
        }
        app.put("Status", status);
        BackendStore.User applicant = store.user(app.getLongValue("UserId"));
        if (status == 1 && applicant != null) {
            int cost = Integer.parseInt(order.getString("Cost"));
            synchronized (store) {
                applicant.igb += cost;
                applicant.igt += cost;
            }
            JSONObject r = new JSONObject(true);
            r.put("Id", ++nextId);
            r.put("Name", order.getString("Title"));
            r.put("CreateTime", now());
            r.put("Balance", applicant.igb);
            r.put("Cost", cost);
            r.put("CostType", 1);
            r.put("userId", applicant.id);
            benefits.add(r);
        }
        return BackendServer.Reply.ok("", "");
    }

    /** {vpid, uid}: the voices of uid's application; for the order's publisher or the applicant. */
    private synchronized BackendServer.Reply applicationVoices(BackendServer.Call c) {
        JSONObject order = orders.get(c.params.getIntValue("vpid"));
        long applicant = c.params.getLongValue("uid");
        JSONObject app = order == null ? null : applicationOf(order.getIntValue("Id"), applicant);
        if (app == null || (order.getLongValue("UserId") != uid(c) && applicant != uid(c))) {
            return BackendServer.Reply.error(1, "no such application");
        }
        return BackendServer.Reply.ok(voicesOf("applicationId", app.getIntValue("Id")));
    }

    // ---------------------------------------------------------------- custom orders (acceptor)

    /** {vpid}: the order's voice lines with the caller's recordings so far; error 3 = no longer open. */
    private synchronized BackendServer.Reply publishVoice(BackendServer.Call c) {
        JSONObject order = orders.get(c.params.getIntValue("vpid"));
        if (order == null) {
            return BackendServer.Reply.error(1, "no such order");
        }
        JSONObject app = applicationOf(order.getIntValue("Id"), uid(c));
        if (status(order) != 1 || (app != null && app.getIntValue("Status") != 0)) {
            return BackendServer.Reply.error(3, "this order is completed");
        }
        List<JSONObject> done = app == null ? new ArrayList<>() : voicesOf("applicationId", app.getIntValue("Id"));
        JSONArray out = new JSONArray();
        for (JSONObject line : voicesOf("orderId", order.getIntValue("Id"))) {
            JSONObject o = (JSONObject) line.clone();
            o.put("SourceUrl", NOT_RECORDED);
            for (JSONObject v : done) {
                if (v.getString("CodeName").equals(line.getString("CodeName")) && !v.getString("SourceUrl").isEmpty()) {
                    o.put("SourceUrl", v.getString("SourceUrl"));
                }
            }
            out.add(o);
        }
        return BackendServer.Reply.ok(out);
    }

    /** {PackageId, Voice}: the caller's application (its voices replaced) to a published order of another user. */
    private synchronized BackendServer.Reply apply(BackendServer.Call c) throws Exception {
        JSONObject order = orders.get(c.params.getIntValue("PackageId"));
        JSONArray list = c.params.getJSONArray("Voice");
        if (order == null || status(order) != 1 || order.getLongValue("UserId") == uid(c)) {
            return BackendServer.Reply.error(1, "this order is not open");
        }
        if (list == null || list.size() != voicesOf("orderId", order.getIntValue("Id")).size()) {
            return BackendServer.Reply.error(1, "every voice line must be recorded");
        }
        JSONObject app = applicationOf(order.getIntValue("Id"), uid(c));
        if (app == null) {
            app = new JSONObject(true);
            app.put("Id", ++nextId);
            app.put("PackageId", order.getIntValue("Id"));
            app.put("UserId", uid(c));
            app.put("Title", order.getString("Title"));
            app.put("ImgUrl", order.getString("ImgUrl"));
            app.put("Content", order.getString("Content"));
            app.put("Status", 0);
            long expires = System.currentTimeMillis() + 7 * 86400_000L;
            app.put("expiresAt", expires);
            app.put("ExpiredTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(expires)));
            applications.put(app.getIntValue("Id"), app);
        } else if (app.getIntValue("Status") != 0) {
            return BackendServer.Reply.error(1, "the application was already answered");
        }
        for (JSONObject v : voicesOf("applicationId", app.getIntValue("Id"))) {
            voices.remove(v.getIntValue("Id"));
        }
        return BackendServer.Reply.ok(resource(app.getIntValue("Id"), addVoices(list, "applicationId", app.getIntValue("Id"))));
    }

    /** {LastId, vpid?}: the caller's applications (of one order when vpid is given); id = the order id. */
    private synchronized BackendServer.Reply personalResults(BackendServer.Call c) {
        int vpid = c.params.getIntValue("vpid");
        JSONArray out = new JSONArray();
        for (JSONObject a : applications.values()) {
            if (a.getLongValue("UserId") == uid(c) && (vpid == 0 || a.getIntValue("PackageId") == vpid)) {
                JSONObject o = new JSONObject(true);
                boolean expired = System.currentTimeMillis() > a.getLongValue("expiresAt");
                int status = a.getIntValue("Status");
                o.put("id", a.getIntValue("PackageId"));
                o.put("Title", a.getString("Title"));
                o.put("ImgUrl", a.getString("ImgUrl"));
                o.put("Content", a.getString("Content"));
                o.put("Status", status == 0 && expired ? 2 : status);
                o.put("Tip", status == 1 ? "Agreed: the gold is in your balance" : status == 2 ? "Rejected by the publisher" : "");
                o.put("ExpiredTime", a.getString("ExpiredTime"));
                o.put("Expired", expired);
                out.add(o);
            }
        }
        return BackendServer.Reply.ok(out);
    }

    // ---------------------------------------------------------------- activation tracking

    /** {TrackType} (opened by the server already): a new TrackCode. */
    private synchronized BackendServer.Reply trackActivate(BackendServer.Call c) {
        JSONObject t = new JSONObject(true);
        t.put("TrackType", c.params.getIntValue("TrackType"));
        t.put("userId", uid(c));
        String code = BackendStore.randomHex(16);
        trackCodes.put(code, t);
        JSONObject data = new JSONObject(true);
        data.put("TrackCode", code);
        return BackendServer.Reply.ok(data);
    }

    /** {TrackType, TrackCode, VoiceId}: kept as record "track"; a voice of a self-made pack counts a view of it. */
    private synchronized BackendServer.Reply trackCallback(BackendServer.Call c) {
        JSONObject t = trackCodes.get(c.params.getString("TrackCode"));
        if (t == null) {
            return BackendServer.Reply.error(1, "unknown track code");
        }
        JSONObject cb = new JSONObject(true);
        cb.put("TrackCode", c.params.getString("TrackCode"));
        cb.put("TrackType", c.params.getIntValue("TrackType"));
        cb.put("VoiceId", c.params.getIntValue("VoiceId"));
        cb.put("userId", uid(c));
        store.record("track", cb);
        JSONObject v = voices.get(c.params.getIntValue("VoiceId"));
        JSONObject pack = v == null ? null : packs.get(v.getIntValue("packId"));
        if (pack != null) {
            pack.put("views", pack.getIntValue("views") + 1);
        }
        return BackendServer.Reply.ok("", "");
    }
}
