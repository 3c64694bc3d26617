// Stand-in for the app's backend: its in-memory state, loaded from seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend storage: the in-memory state of {@link BackendServer} (users,
 * tokens, SMS codes, orders, agreements, uploads and recorded reports), filled from the seed file
 * when the server starts. Every method is synchronized; the server's handler threads share it.
 */
public class BackendStore {

    /** An account. etm is the VIP expiry in epoch seconds (0 = never VIP). */
    public static class User {
        public final long id;
        public String name;
        public String code;
        public String phone;
        public long etm;
        public int igb, igt, idb, idt;

        User(long id) {
            this.id = id;
        }

        public String idString() {
            return String.valueOf(id);
        }

        JSONObject toInfo() {
            JSONObject o = new JSONObject(true);
            o.put("name", name);
            o.put("id", idString());
            o.put("code", code);
            o.put("etm", etm);
            o.put("igb", igb);
            o.put("igt", igt);
            o.put("idb", idb);
            o.put("idt", idt);
            return o;
        }
    }

    /** A pay order. Created UNPAID; only {@link BackendServer#markOrderPaid} (a test's call) pays it. */
    public static class Order {
        private final String orderId;
        private final long userId;
        private final int itemId;
        private final int payType;
        private final boolean agreement;
        private final String price;
        private final int days;
        private final long createdAt;
        private final String externalAgreementNo;
        private String status = "UNPAID";

        Order(String orderId, long userId, int itemId, int payType, boolean agreement, String price, int days,
              String externalAgreementNo) {
            this.orderId = orderId;
            this.userId = userId;
            this.itemId = itemId;
            this.payType = payType;
            this.agreement = agreement;
            this.price = price;
            this.days = days;
            this.externalAgreementNo = externalAgreementNo;
            this.createdAt = System.currentTimeMillis() / 1000;
        }

        public String getOrderId() { return orderId; }
        public String getUserId() { return String.valueOf(userId); }
        public int getItemId() { return itemId; }
        /** "ty" as sent: 0 WeChat, 1 Alipay. */
        public int getPayType() { return payType; }
        /** true for an Alipay agreement (subscription) order from /user/UnifiedOrderSign. */
        public boolean isAgreement() { return agreement; }
        public String getPrice() { return price; }
        public int getDays() { return days; }
        public long getCreatedAt() { return createdAt; }
        /** "" unless isAgreement(). */
        public String getExternalAgreementNo() { return externalAgreementNo; }
        /** "UNPAID" or "PAID". */
        public synchronized String getStatus() { return status; }
        public boolean isPaid() { return "PAID".equals(getStatus()); }

        @Override
        public String toString() {
            return "Order{" + orderId + ", user " + userId + ", item " + itemId + ", ty " + payType + ", " + getStatus() + "}";
        }
    }

    /** A file received in a multipart post. */
    public static class Upload {
        public final String id;
        public final String path;
        public final String userId;
        public final String field;
        public final String fileName;
        public final String contentType;
        public final File file;

        Upload(String id, String path, String userId, String field, String fileName, String contentType, File file) {
            this.id = id;
            this.path = path;
            this.userId = userId;
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.file = file;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JSONObject seed;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> cancelledPhones = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** userId -> agreement {externalAgreementNo, period, itemId}. */
    private final Map<Long, JSONObject> agreements = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private File uploadDir;
    private long nextUserId;
    private int orderSeq;

    BackendStore(JSONObject seed) {
        this.seed = seed;
        long maxId = 20000000L;
        if (seed.getJSONArray("users") != null) {
            for (Object o : seed.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                User user = new User(u.getLongValue("id"));
                user.name = u.getString("name");
                user.code = u.getString("code");
                user.phone = u.getString("phone");
                user.etm = u.getLongValue("etm");
                user.igb = u.getIntValue("igb");
                user.igt = u.getIntValue("igt");
                user.idb = u.getIntValue("idb");
                user.idt = u.getIntValue("idt");
                users.put(user.id, user);
                maxId = Math.max(maxId, user.id);
                String token = u.getString("token");
                if (token != null) {
                    tokens.put(token, user.id);
                }
            }
        }
        nextUserId = maxId + 1;
    }

    /** Reads the seed: system property app.backend.seed, else stubs/backend/seed.json in the working directory. */
    static BackendStore load() throws IOException {
        String path = System.getProperty("app.backend.seed", "stubs/backend/seed.json");
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("backend seed not found: " + file.getAbsolutePath()
                    + " (set -Dapp.backend.seed or run from the project folder)");
        }
        return new BackendStore(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    /** The seed data as read (other areas read their own sections from it). */
    public JSONObject seed() {
        return seed;
    }

    // ---- users and tokens ----

    public synchronized User newUser() {
        User user = new User(nextUserId++);
        if (user.id > 99999999L) {
            throw new IllegalStateException("user ids exhausted");
        }
        user.name = "User" + user.id;
        user.code = randomCode(6);
        users.put(user.id, user);
        return user;
    }

    public synchronized String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    /** Points an existing token at another user (phone login keeps the app's stored token). */
    public synchronized void repointToken(String token, User user) {
        if (token != null) {
            tokens.put(token, user.id);
        }
    }

    public synchronized User userForToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** Deletes the user and revokes its tokens; a bound phone becomes "cancelled". */
    public synchronized void deleteUser(User user) {
        users.remove(user.id);
        tokens.values().removeIf(id -> id == user.id);
        agreements.remove(user.id);
        if (user.phone != null) {
            cancelledPhones.add(user.phone);
        }
    }

    public synchronized boolean isPhoneCancelled(String phone) {
        return cancelledPhones.contains(phone);
    }

    public synchronized void setVipExpiry(long userId, long epochSeconds) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.etm = epochSeconds;
    }

    // ---- SMS codes ----

    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** true and the code is used up when it matches the last one sent to the phone. */
    public synchronized boolean consumeSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent != null && sent.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    // ---- orders and agreements ----

    public synchronized Order newOrder(User user, JSONObject item, int payType, boolean agreement) {
        String id = "MV" + (System.currentTimeMillis() / 1000) + String.format("%04d", ++orderSeq);
        Order order = new Order(id, user.id, item.getIntValue("id"), payType, agreement,
                item.getString("price"), item.getIntValue("days"), agreement ? "AG" + id : "");
        orders.put(id, order);
        return order;
    }

    public synchronized Map<String, Order> orders() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(orders));
    }

    /**
     * Pays an unpaid order: the VIP expiry grows by the item's days from max(now, etm) (36500 days =
     * lifetime) and an agreement order leaves an active agreement. false if unknown or already paid.
     */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.isPaid()) {
            return false;
        }
        synchronized (order) {
            order.status = "PAID";
        }
        User user = users.get(order.userId);
        if (user != null) {
            long now = System.currentTimeMillis() / 1000;
            user.etm = Math.max(now, user.etm) + order.days * 86400L;
            if (order.agreement) {
                JSONObject a = new JSONObject(true);
                a.put("externalAgreementNo", order.externalAgreementNo);
                a.put("period", order.days);
                a.put("itemId", order.itemId);
                agreements.put(user.id, a);
            }
        }
        return true;
    }

    public synchronized JSONObject agreement(User user) {
        return agreements.get(user.id);
    }

    public synchronized boolean removeAgreement(User user, String externalAgreementNo) {
        JSONObject a = agreements.get(user.id);
        if (a != null && a.getString("externalAgreementNo").equals(externalAgreementNo)) {
            agreements.remove(user.id);
            return true;
        }
        return false;
    }

    // ---- uploads and records ----

    public synchronized Upload saveUpload(String path, User user, String field, String fileName, String contentType,
                                          byte[] content) throws IOException {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("backend-uploads").toFile();
        }
        String id = "U" + (uploads.size() + 1);
        String safe = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(uploadDir, id + "_" + safe);
        Files.write(file.toPath(), content);
        Upload upload = new Upload(id, path, user == null ? null : user.idString(), field, fileName, contentType, file);
        uploads.add(upload);
        return upload;
    }

    public synchronized List<Upload> uploads() {
        return Collections.unmodifiableList(new ArrayList<>(uploads));
    }

    public synchronized void record(String kind, JSONObject entry) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }

    public synchronized List<JSONObject> records(String kind) {
        List<JSONObject> list = records.get(kind);
        return list == null ? Collections.<JSONObject>emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    static String randomCode(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }
}
