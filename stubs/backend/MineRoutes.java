// Stand-in for the app's backend: the mine-area endpoints (notices, my voices' upload).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class MineRoutes {
    private MineRoutes() {
    }

    static void install(BackendServer server) {
        JSONObject seed = readSeed();
        Map<Long, JSONArray> notices = new HashMap<>();
        // Each user gets the seed's notices on first request; a listed notice counts as read afterwards.
        server.on("/voice/notice", true, call -> {
            synchronized (notices) {
                JSONArray mine = notices.get(call.user.id);
                if (mine == null) {
                    mine = new JSONArray();
                    int id = 1;
                    for (Object o : seed.getJSONArray("notices")) {
                        JSONObject n = (JSONObject) ((JSONObject) o).clone();
                        n.put("Id", id++);
                        n.put("Status", 0);
                        mine.add(n);
                    }
                    notices.put(call.user.id, mine);
                }
                String reply = mine.toJSONString();
                for (Object o : mine) {
                    ((JSONObject) o).put("Status", 1);
                }
                return BackendServer.Reply.ok(JSON.parseArray(reply));
            }
        });
        // My voices' upload: the file name (vn), category (cn) and voice name (pn), kept as a "voiceUpload" record.
        server.on("/voice/upload-audio", true, call -> {
            JSONObject up = new JSONObject(true);
            up.put("userId", call.user.idString());
            for (String key : new String[]{"vn", "cn", "pn"}) {
                String value = call.params.getString(key);
                if (value == null || value.isEmpty()) {
                    return BackendServer.Reply.error(1, "missing " + key);
                }
                up.put(key, value);
            }
            server.store().record("voiceUpload", up);
            return BackendServer.Reply.ok("", "uploaded");
        });
    }

    private static JSONObject readSeed() {
        File main = new File(System.getProperty("app.backend.seed", "stubs/backend/seed.json"));
        File file = new File(main.getAbsoluteFile().getParentFile(), "seed_mine.json");
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("mine seed not found: " + file.getAbsolutePath(), e);
        }
    }
}
