// Stand-in for the app's backend: the social-feed endpoints (/yinyu/*).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Feed voices, users' feed profiles (UserInfoBean fields), likes, complaints, gifts and sent gifts,
 * profile edits and avatars, system notices and user actions, kept in memory from
 * seed_social.json (next to the main seed file).
 */
public final class SocialRoutes {
    private SocialRoutes() {
    }

    /** One server's social state. */
    static final class State {
        final Map<Long, JSONObject> profiles = new LinkedHashMap<>();
        final Map<Integer, JSONObject> voices = new LinkedHashMap<>();
        final Set<String> likes = new HashSet<>();
        final JSONArray gifts;
        final JSONArray notices;
        final int pageSize;
        final List<JSONObject> complaints = new ArrayList<>();
        final List<JSONObject> sentGifts = new ArrayList<>();
        final List<JSONObject> doings = new ArrayList<>();
        int nextVoiceId = 1000;

        State(JSONObject seed) {
            for (Object o : seed.getJSONArray("profiles")) {
                JSONObject p = (JSONObject) o;
                profiles.put(p.getLongValue("userId"), p);
            }
            for (Object o : seed.getJSONArray("voices")) {
                JSONObject v = (JSONObject) o;
                voices.put(v.getIntValue("id"), v);
                nextVoiceId = Math.max(nextVoiceId, v.getIntValue("id") + 1);
            }
            gifts = seed.getJSONArray("gifts");
            notices = seed.getJSONArray("notices");
            pageSize = seed.getIntValue("pageSize");
        }

        /** The user's feed profile, made from the account on first use. */
        JSONObject profile(BackendStore.User user) {
            return profiles.computeIfAbsent(user.id, id -> {
                JSONObject p = new JSONObject(true);
                p.put("userId", id);
                p.put("userName", user.name);
                p.put("userHeader", "");
                p.put("age", 0);
                p.put("constellation", "");
                p.put("sex", 0);
                p.put("birthday", "");
                p.put("updateStatus", 0);
                return p;
            });
        }

        /** A profile with its counters, as UserInfoBean. */
        JSONObject info(JSONObject p) {
            JSONObject o = (JSONObject) p.clone();
            long id = p.getLongValue("userId");
            int receive = 0, send = 0, self = 0, love = 0;
            for (JSONObject g : sentGifts) {
                receive += g.getLongValue("toUser") == id ? 1 : 0;
                send += g.getLongValue("fromUser") == id ? 1 : 0;
            }
            for (JSONObject v : voices.values()) {
                self += v.getLongValue("userId") == id ? 1 : 0;
            }
            for (String like : likes) {
                love += like.startsWith(id + ":") ? 1 : 0;
            }
            o.put("receiveGifts", receive);
            o.put("sendGifts", send);
            o.put("selfVoice", self);
            o.put("loveVoice", love);
            return o;
        }
    }

    private static State state;

    /** The running server's state (for tests). */
    static State state() {
        return state;
    }

    /** Gifts sent so far: {fromUser, toUser, giftId, voiceId, dataKey}. */
    public static List<JSONObject> sentGifts() {
        synchronized (state) {
            return new ArrayList<>(state.sentGifts);
        }
    }

    /** Complaints received so far: {userId, voiceId, content}. */
    public static List<JSONObject> complaints() {
        synchronized (state) {
            return new ArrayList<>(state.complaints);
        }
    }

    /** A user's feed profile as stored (UserInfoBean fields), or null. */
    public static JSONObject profile(long userId) {
        synchronized (state) {
            return state.profiles.get(userId);
        }
    }

    /** Whether the user likes the voice. */
    public static boolean likes(long userId, int voiceId) {
        synchronized (state) {
            return state.likes.contains(userId + ":" + voiceId);
        }
    }

    static void install(BackendServer server) {
        JSONObject seed;
        try {
            File main = new File(System.getProperty("app.backend.seed", "stubs/backend/seed.json"));
            File file = new File(main.getAbsoluteFile().getParentFile(), "seed_social.json");
            seed = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("social seed not found: " + e, e);
        }
        State s = new State(seed);
        state = s;

        server.on("/yinyu/voices", true, c -> {
            synchronized (s) {
                int lastId = c.params.getIntValue("LastId");
                int sex = c.params.getIntValue("Sex");
                List<Integer> ids = new ArrayList<>(s.voices.keySet());
                ids.sort((a, b) -> b - a);
                JSONArray list = new JSONArray();
                int next = lastId;
                for (int id : ids) {
                    if (list.size() == s.pageSize) {
                        break;
                    }
                    JSONObject v = s.voices.get(id);
                    JSONObject author = s.profiles.get(v.getLongValue("userId"));
                    int authorSex = author == null ? 0 : author.getIntValue("sex");
                    if ((lastId == 0 || id < lastId) && (sex == 0 || (sex == 1) == (authorSex == 1))) {
                        list.add(v);
                        next = id;
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("List", list);
                data.put("LastId", String.valueOf(next));
                return BackendServer.Reply.ok(data);
            }
        });
        server.on("/yinyu/userinfo", true, c -> {
            synchronized (s) {
                s.profile(c.user);
                JSONArray out = new JSONArray();
                for (String id : String.valueOf(c.params.getString("UserId")).split(",")) {
                    JSONObject p = id.trim().matches("\\d+") ? s.profiles.get(Long.parseLong(id.trim())) : null;
                    if (p != null) {
                        out.add(s.info(p));
                    }
                }
                return BackendServer.Reply.ok(out);
            }
        });
        server.on("/yinyu/userinit", true, c -> {
            synchronized (s) {
                return BackendServer.Reply.ok(s.info(s.profile(c.user)));
            }
        });
        server.on("/yinyu/love-voice", true, c -> {
            synchronized (s) {
                JSONObject out = new JSONObject(true);
                JSONArray ids = c.params.getJSONArray("VoiceId");
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    out.put(ids.getString(i), s.likes.contains(c.user.id + ":" + ids.getString(i)) ? 1 : 0);
                }
                return BackendServer.Reply.ok(out);
            }
        });
        server.on("/yinyu/user-doing", true, c -> {
            synchronized (s) {
                int voiceId = c.params.getIntValue("ResourceId");
                int type = c.params.getIntValue("DoingType");
                JSONObject v = s.voices.get(voiceId);
                if (v == null) {
                    return BackendServer.Reply.error(1, "no such voice");
                }
                String key = c.user.id + ":" + voiceId;
                if (type == 1 && s.likes.add(key)) {
                    v.put("loveNum", v.getIntValue("loveNum") + 1);
                } else if (type == 2 && s.likes.remove(key)) {
                    v.put("loveNum", v.getIntValue("loveNum") - 1);
                }
                JSONObject d = (JSONObject) c.params.clone();
                d.put("userId", c.user.id);
                s.doings.add(d);
                return BackendServer.Reply.ok("");
            }
        });
        server.on("/yinyu/complaint", true, c -> {
            synchronized (s) {
                String content = c.params.getString("Content");
                if (!s.voices.containsKey(c.params.getIntValue("VoiceId")) || content == null || content.trim().isEmpty()) {
                    return BackendServer.Reply.error(1, "bad complaint");
                }
                JSONObject d = new JSONObject(true);
                d.put("userId", c.user.id);
                d.put("voiceId", c.params.getIntValue("VoiceId"));
                d.put("content", content);
                s.complaints.add(d);
                return BackendServer.Reply.ok("");
            }
        });
        server.on("/yinyu/gifts", true, c -> BackendServer.Reply.ok(s.gifts));
        server.on("/yinyu/send-gift", true, c -> {
            synchronized (s) {
                int giftId = c.params.getIntValue("GiftId");
                boolean known = false;
                for (Object g : s.gifts) {
                    known |= ((JSONObject) g).getIntValue("id") == giftId;
                }
                long to = c.params.getLongValue("ToUser");
                if (!known || !s.profiles.containsKey(to)) {
                    return BackendServer.Reply.error(1, "unknown gift or user");
                }
                JSONObject d = new JSONObject(true);
                d.put("fromUser", c.user.id);
                d.put("toUser", to);
                d.put("giftId", giftId);
                d.put("voiceId", c.params.getIntValue("VoiceId"));
                d.put("dataKey", c.params.getString("DataKey"));
                s.sentGifts.add(d);
                return BackendServer.Reply.ok("");
            }
        });
        server.on("/yinyu/update-userinfo", true, c -> {
            synchronized (s) {
                String name = c.params.getString("Name");
                if (name == null || name.trim().isEmpty()) {
                    return BackendServer.Reply.error(1, "name required");
                }
                JSONObject p = s.profile(c.user);
                p.put("userName", name);
                p.put("sex", c.params.getIntValue("Sex"));
                String birthday = c.params.getString("Birthday");
                p.put("birthday", birthday);
                p.put("age", birthday != null && birthday.matches("\\d+") ? Integer.parseInt(birthday) : 0);
                p.put("constellation", c.params.getString("Constellation"));
                p.put("updateStatus", 1);
                return BackendServer.Reply.ok("");
            }
        });
        server.on("/yinyu/upload-userheader", true, c -> {
            synchronized (s) {
                if (c.files.isEmpty()) {
                    return BackendServer.Reply.error(1, "no file");
                }
                BackendStore.Upload up = c.files.get(0);
                String url = server.baseUrl() + "/uploads/" + up.file.getName();
                s.profile(c.user).put("userHeader", url);
                return BackendServer.Reply.ok(url);
            }
        });
        server.on("/yinyu/notice-system", true, c -> {
            int lastId = c.params.getIntValue("LastId");
            JSONArray list = new JSONArray();
            int next = lastId;
            for (int i = s.notices.size() - 1; i >= 0 && list.size() < s.pageSize; i--) {
                JSONObject n = s.notices.getJSONObject(i);
                if (lastId == 0 || n.getIntValue("id") < lastId) {
                    list.add(n);
                    next = n.getIntValue("id");
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("List", list);
            data.put("LastId", next);
            return BackendServer.Reply.ok(data);
        });
        server.on("/yinyu/add-voice", true, c -> {
            synchronized (s) {
                String content = c.params.getString("Content");
                if (content == null) {
                    return BackendServer.Reply.error(1, "content required");
                }
                JSONObject v = new JSONObject(true);
                v.put("id", s.nextVoiceId++);
                v.put("userId", c.user.id);
                v.put("content", content);
                v.put("coverImg", "");
                v.put("voiceUrl", "");
                v.put("dataKey", "k" + v.getIntValue("id"));
                v.put("loveNum", 0);
                v.put("playTime", c.params.getIntValue("PlayTime"));
                s.profile(c.user);
                s.voices.put(v.getIntValue("id"), v);
                JSONObject data = new JSONObject(true);
                data.put("Id", v.getIntValue("id"));
                return BackendServer.Reply.ok(data);
            }
        });
        server.on("/yinyu/upload-voice", true, c -> {
            synchronized (s) {
                JSONObject v = s.voices.get(c.params.getIntValue("Id"));
                if (v == null || v.getLongValue("userId") != c.user.id || c.files.isEmpty()) {
                    return BackendServer.Reply.error(1, "no such voice or file");
                }
                String url = server.baseUrl() + "/uploads/" + c.files.get(0).file.getName();
                v.put(c.params.getIntValue("Type") == 2 ? "voiceUrl" : "coverImg", url);
                return BackendServer.Reply.ok(url);
            }
        });
    }
}
