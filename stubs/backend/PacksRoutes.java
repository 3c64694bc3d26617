// Stand-in for the app's backend: the voice-pack endpoints.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Categories, anchors (packs) and their voices from seed_packs.json, paged by "pi"; likes per user;
 * infringement reports kept as records "infringe"; the voices' files as small sine-tone WAVs made
 * at start and served under /voice/files/ (a voice whose file has no tone gets 404).
 */
final class PacksRoutes {
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Set<String> LIKES = new HashSet<>();

    private PacksRoutes() {
    }

    static void install(BackendServer server) {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("app.backend.seed.packs", "stubs/backend/seed_packs.json"))), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed_packs.json", e);
        }
        int pageSize = seed.getIntValue("pageSize");
        JSONArray categories = seed.getJSONArray("categories");
        JSONArray anchors = seed.getJSONArray("anchors");
        JSONArray voices = seed.getJSONArray("voices");
        for (int i = 0; i < voices.size(); i++) {
            JSONObject v = voices.getJSONObject(i);
            if (v.getIntValue("Hz") > 0) {
                FILES.put(v.getString("File"), sineWav(v.getIntValue("Hz")));
            }
        }

        server.on("/voice/category", true, c -> {
            int pcid = c.params.getIntValue("pcid");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < (pcid == 0 ? categories : anchors).size(); i++) {
                JSONObject row = (pcid == 0 ? categories : anchors).getJSONObject(i);
                if (pcid == 0 || row.getIntValue("cid") == pcid) {
                    rows.add(row);
                }
            }
            return BackendServer.Reply.ok(page(rows, c.params.getIntValue("pi"), pcid == 0 ? rows.size() : pageSize));
        });
        server.on("/voice/package", true, c -> {
            JSONArray rows = new JSONArray();
            for (int i = 0; i < voices.size(); i++) {
                JSONObject v = voices.getJSONObject(i);
                if (v.getIntValue("aid") == c.params.getIntValue("cid")) {
                    JSONObject row = new JSONObject(true);
                    row.put("Id", v.get("Id"));
                    row.put("Title", v.get("Title"));
                    row.put("SourceUrl", "https://cdn.example/voice/files/" + v.getString("File"));
                    row.put("PlayTime", v.get("PlayTime"));
                    rows.add(row);
                }
            }
            return BackendServer.Reply.ok(page(rows, c.params.getIntValue("pi"), pageSize));
        });
        server.on("/voice/search", true, c -> {
            String word = String.valueOf(c.params.getString("kw")).toLowerCase();
            JSONArray rows = new JSONArray();
            for (int i = 0; i < anchors.size(); i++) {
                if (anchors.getJSONObject(i).getString("Title").toLowerCase().contains(word)) {
                    rows.add(anchors.getJSONObject(i));
                }
            }
            return BackendServer.Reply.ok(page(rows, c.params.getIntValue("pi"), pageSize));
        });
        server.on("/voice/live", true, c -> {
            JSONObject data = new JSONObject();
            synchronized (LIKES) {
                data.put("live", LIKES.contains(c.user.idString() + "/" + c.params.getString("cid")) ? 1 : 0);
            }
            return BackendServer.Reply.ok(data);
        });
        server.on("/user/behavior", true, c -> {
            if (c.params.getIntValue("type") != 1) {
                return BackendServer.Reply.error(2, "unknown behavior");
            }
            String key = c.user.idString() + "/" + c.params.getString("event_data");
            synchronized (LIKES) {
                boolean liked = LIKES.add(key) || !LIKES.remove(key);
                return BackendServer.Reply.ok("", liked ? "Liked" : "Like removed");
            }
        });
        server.on("/user/Question", true, c -> {
            if (c.params.getString("rm") == null || c.params.getString("rm").trim().isEmpty()) {
                return BackendServer.Reply.error(2, "empty report");
            }
            JSONObject entry = new JSONObject(true);
            entry.put("path", c.path);
            entry.put("userId", c.user.idString());
            entry.put("params", c.params);
            server.store().record("infringe", entry);
            return BackendServer.Reply.ok("");
        });
        server.on("/voice/files/*", false, c -> {
            byte[] wav = FILES.get(c.path.substring(c.path.lastIndexOf('/') + 1));
            return wav == null ? BackendServer.Reply.http(404, 404, "no file " + c.path) : BackendServer.Reply.bytes(wav);
        });
    }

    private static JSONObject page(JSONArray rows, int pi, int size) {
        JSONObject data = new JSONObject(true);
        JSONArray content = new JSONArray();
        for (int i = pi * size; i < Math.min(rows.size(), (pi + 1) * size); i++) {
            content.add(rows.get(i));
        }
        data.put("lid", pi);
        data.put("content", content);
        return data;
    }

    /** 0.25 s of a sine tone, 8 kHz 16-bit mono PCM WAV. */
    private static byte[] sineWav(int hz) {
        int rate = 8000;
        int n = rate / 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int dataLen = n * 2;
        writeAscii(out, "RIFF");
        writeInt(out, 36 + dataLen, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, dataLen, 4);
        for (int i = 0; i < n; i++) {
            writeInt(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * 12000), 2);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char ch : s.toCharArray()) {
            out.write(ch);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xFF);
        }
    }
}
