// Stand-in for the app's backend: the voice-changing endpoints, and Baidu's speech REST calls
// (OAuth token, vop recognition), which reach this server through app.backend like every host.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VoiceRoutes {
    /** Tokens handed out by the OAuth route. */
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** Text a test has the next recognition answer with; without it no recognizer can run here. */
    static volatile String nextRecognition;

    private VoiceRoutes() {
    }

    /** A test's own call: the next recognition request answers this text. */
    public static void answerNextRecognition(String text) {
        nextRecognition = text;
    }

    static void install(BackendServer server) {
        server.on("/oauth/2.0/token", false, c -> token(server, c));
        server.on("/server_api", false, VoiceRoutes::recognize);
        server.on("/config/AppBlackList", false, c -> blackList(server, c));
    }

    /** The seed's "blackList" entry for the app's package (level and warning), else level 0. */
    static BackendServer.Reply blackList(BackendServer server, BackendServer.Call c) {
        JSONObject list = server.store().seed().getJSONObject("blackList");
        JSONObject entry = list == null ? null : list.getJSONObject(c.params.getString("apppackagename"));
        if (entry == null) {
            entry = new JSONObject();
            entry.put("level", 0);
            entry.put("content", "");
        }
        return BackendServer.Reply.ok(entry);
    }

    static String queryParam(String query, String name) throws Exception {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    static BackendServer.Reply json(JSONObject o) {
        return BackendServer.Reply.bytes(o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** client_credentials: the seed's bdyy ApiKey / SecretKey get a token, others Baidu's error. */
    static BackendServer.Reply token(BackendServer server, BackendServer.Call c) throws Exception {
        JSONObject keys = server.store().seed().getJSONObject("bdyy");
        JSONObject out = new JSONObject(true);
        if (keys != null && keys.getString("ApiKey").equals(queryParam(c.query, "client_id"))
                && keys.getString("SecretKey").equals(queryParam(c.query, "client_secret"))) {
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            TOKENS.add(token);
            out.put("access_token", token);
            out.put("expires_in", 2592000);
        } else {
            out.put("error", "invalid_client");
            out.put("error_description", "unknown client id");
        }
        return json(out);
    }

    /** Checks the token and the audio; answers a test's text, else an honest "no recognizer" error. */
    static BackendServer.Reply recognize(BackendServer.Call c) {
        JSONObject out = new JSONObject(true);
        String speech = c.params.getString("speech");
        if (!TOKENS.contains(c.params.getString("token"))) {
            out.put("err_no", 3302);
            out.put("err_msg", "authentication failed");
        } else if (speech == null || speech.isEmpty() || c.params.getIntValue("len") <= 0) {
            out.put("err_no", 3300);
            out.put("err_msg", "speech data missing");
        } else if (nextRecognition == null) {
            out.put("err_no", 3301);
            out.put("err_msg", "no speech recognizer here");
        } else {
            out.put("err_no", 0);
            out.put("err_msg", "success.");
            out.put("result", new String[]{nextRecognition});
            nextRecognition = null;
        }
        return json(out);
    }
}
