// Stand-in for the Baidu TTS SDK: hands the text to Debian's espeak-ng and delivers its voice as
// 16 kHz mono 16-bit PCM through the listener, in the SDK's order (start, data, finish).
package com.baidu.tts.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The text is synthesized locally by espeak-ng, not by the SDK's engine, and comes back as 16 kHz
 * mono 16-bit PCM.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_AUDIO_RATE = "rate";
    public static final String AUDIO_BITRATE_PCM = "pcm-16k";
    public static final int SAMPLE_RATE = 16000;
    /** espeak-ng voice variant for the SDK's speakers 0..4 (female, male, male, emotional male, child). */
    static final String[] VARIANTS = {"f3", "m3", "m1", "m7", "f5"};

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private Context context;
    private String appId, apiKey, secretKey;
    private int utterance;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    /**
     * Any key is accepted and 0 returned, but only the speaker value is read later, so rate and
     * other settings have no effect, unlike in the SDK.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** 0 when ready; -1 without credentials or context (the SDK's auth failure). */
    public int initTts(TtsMode mode) {
        // The mode argument is ignored, so every mode synthesizes the same way, and no
        // authorization server is asked.
        return context == null || appId == null || apiKey == null || secretKey == null ? -1 : 0;
    }

    public int synthesize(String text) {
        // Runs on the calling thread and fires every callback before returning, whereas the SDK
        // queues the text and calls the listener from its own threads.
        String id = String.valueOf(utterance++);
        byte[] pcm;
        try {
            pcm = espeak(text);
        } catch (Exception e) {
            listener.onError(id, new SpeechError(-1, "espeak-ng: " + e.getMessage()));
            return -1;
        }
        listener.onSynthesizeStart(id);
        for (int i = 0; i < pcm.length; i += 4096) {
            byte[] chunk = java.util.Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 4096));
            listener.onSynthesizeDataArrived(id, chunk, Math.min(100, (i + chunk.length) * 100 / pcm.length), 1);
        }
        listener.onSynthesizeFinish(id);
        return 0;
    }

    /** Synthesizes, then reports the playback (no sound device here). */
    public int speak(String text) {
        int r = synthesize(text);
        if (r == 0) {
            String id = String.valueOf(utterance - 1);
            listener.onSpeechStart(id);
            listener.onSpeechProgressChanged(id, 100);
            listener.onSpeechFinish(id);
        }
        return r;
    }

    byte[] espeak(String text) throws Exception {
        int speaker = 0;
        try {
            speaker = Integer.parseInt(params.get(PARAM_SPEAKER));
        } catch (Exception ignored) {
        }
        String lang = text.codePoints().anyMatch(c -> c >= 0x4E00 && c <= 0x9FFF) ? "cmn" : "en";
        List<String> cmd = new ArrayList<>();
        cmd.add("espeak-ng");
        cmd.add("--stdout");
        cmd.add("-v");
        cmd.add(lang + "+" + VARIANTS[Math.floorMod(speaker, VARIANTS.length)]);
        cmd.add(text);
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.to(new java.io.File("/dev/null"))).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        if (p.waitFor() != 0 || out.size() <= 44) throw new Exception("no audio (exit " + p.exitValue() + ")");
        byte[] wav = out.toByteArray();
        int rate = (wav[24] & 0xff) | (wav[25] & 0xff) << 8 | (wav[26] & 0xff) << 16 | (wav[27] & 0xff) << 24;
        short[] s = new short[(wav.length - 44) / 2];
        for (int i = 0; i < s.length; i++) s[i] = (short) ((wav[44 + 2 * i] & 0xff) | wav[45 + 2 * i] << 8);
        // linear resampling to the SDK's 16 kHz
        int n = (int) ((long) s.length * SAMPLE_RATE / rate);
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            double t = (double) i * rate / SAMPLE_RATE;
            int k = (int) t;
            double a = k + 1 < s.length ? s[k + 1] : s[k];
            int v = (int) Math.round(s[k] + (a - s[k]) * (t - k));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }
}
