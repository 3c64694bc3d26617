// Stand-in for the app's backend: the voice-changing endpoints, the lucky draw's reward check, and
// Baidu's speech REST calls (OAuth token, vop recognition), which reach this server through
// app.backend like every host. Recognition hands the audio to Debian's pocketsphinx (en-us model),
// through ffmpeg to 16 kHz mono WAV.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VoiceRoutes {
    /** Tokens handed out by the OAuth route. */
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** Ad views whose lucky-draw reward was confirmed: each counts once. */
    static final Set<String> DRAW_ADS = ConcurrentHashMap.newKeySet();

    private VoiceRoutes() {
    }

    static void install(BackendServer server) {
        server.on("/oauth/2.0/token", false, c -> token(server, c));
        server.on("/server_api", false, VoiceRoutes::recognize);
        server.on("/config/AppBlackList", false, c -> blackList(server, c));
        server.on("/api/luckdraw/check", false, c -> luckDrawCheck(server, c));
    }

    /**
     * The draw page's reward check, POSTed after a rewarded ad: "scret" is AES("adid,userId,ts") under
     * the user's short id (AccountHelper.getShortUserId) for the URL's uid. It confirms each ad once.
     */
    static BackendServer.Reply luckDrawCheck(BackendServer server, BackendServer.Call c) throws Exception {
        String uid = queryParam(c.query, "uid");
        String[] parts = {};
        if (uid != null && uid.matches("\\d+") && server.store().user(Long.parseLong(uid)) != null) {
            String key = uid.length() <= 8 ? String.format("%08d", Long.parseLong(uid)) : uid.substring(0, 8);
            try {
                parts = BackendServer.decrypt(c.params.getString("scret"), key).split(",");
            } catch (Exception e) {
                // not sealed with this user's key
            }
        }
        if (parts.length != 3 || !parts[1].equals(uid)) {
            return BackendServer.Reply.error(1, "invalid reward check");
        }
        if (!DRAW_ADS.add(parts[0])) {
            return BackendServer.Reply.error(2, "reward already confirmed");
        }
        JSONObject data = new JSONObject();
        data.put("adid", parts[0]);
        return BackendServer.Reply.ok(data);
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

    /** Checks the token and the audio, then answers what pocketsphinx hears, or Baidu's 3301 for nothing. */
    static BackendServer.Reply recognize(BackendServer.Call c) throws Exception {
        JSONObject out = new JSONObject(true);
        String speech = c.params.getString("speech");
        byte[] audio = speech == null ? new byte[0] : Base64.getDecoder().decode(speech);
        String text;
        if (!TOKENS.contains(c.params.getString("token"))) {
            out.put("err_no", 3302);
            out.put("err_msg", "authentication failed");
        } else if (audio.length == 0 || c.params.getIntValue("len") != audio.length) {
            out.put("err_no", 3300);
            out.put("err_msg", "speech data missing");
        } else if ((text = pocketsphinx(audio, c.params)).isEmpty()) {
            out.put("err_no", 3301);
            out.put("err_msg", "speech quality error.");
        } else {
            out.put("err_no", 0);
            out.put("err_msg", "success.");
            out.put("result", new String[]{text});
        }
        return json(out);
    }

    /** The audio as declared (raw 16-bit "pcm" at rate and channel, else a file ffmpeg knows), recognised. */
    static String pocketsphinx(byte[] audio, JSONObject p) throws Exception {
        File in = File.createTempFile("speech", ".in");
        File wav = File.createTempFile("speech", ".wav");
        try {
            Files.write(in.toPath(), audio);
            List<String> ffmpeg = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
            if ("pcm".equals(p.getString("format"))) {
                ffmpeg.addAll(Arrays.asList("-f", "s16le", "-ar", p.getString("rate"), "-ac", p.getString("channel")));
            }
            ffmpeg.addAll(Arrays.asList("-i", in.getPath(), "-ar", "16000", "-ac", "1", wav.getPath()));
            run(ffmpeg);
            // one line per stretch of speech
            return run(Arrays.asList("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null"))
                    .trim().replaceAll("\\s+", " ");
        } finally {
            in.delete();
            wav.delete();
        }
    }

    static String run(List<String> cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stdout = process.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = stdout.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        if (process.waitFor() != 0) {
            throw new Exception(cmd.get(0) + " failed (" + process.exitValue() + ")");
        }
        return out.toString("UTF-8");
    }
}
