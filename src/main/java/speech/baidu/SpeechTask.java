/*
 * Runs one speech-to-text request against Baidu's speech API in two network calls. start fetches
 * an OAuth access token with the API and secret keys from AppConfig, and its success callback
 * passes the token to postRecognition, which sends the audio as base64 inside JSON. Audio comes
 * from audioData when set, otherwise from the file at audioPath. Success and failure both reach
 * the listener on the UI thread, and a null listener silently drops them.
 */
package speech.baidu;

import android.util.Log;

import app.config.AppConfig;
import app.util.NetworkHelper;

import com.brinovel.zyb.R;
import com.mivivel.net.NetWorkInterface;

import app.resource.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechTask {
    public String audioPath;
    public byte[] audioData;
    public SpeechListener listener;

    /**
     * audioData stays null here, so the body is read from the file unless a caller sets audioData
     * before start.
     */
    public SpeechTask(String audioPath, SpeechListener listener) {
        this.listener = listener;
        this.audioPath = audioPath;
    }


    /**
     * Failures from JSON parsing, missing audio and the server all flow through the local
     * onFailed, so the listener sees a single failure path.
     */
    public final void postRecognition(String token, String audioPath) {
        NetWorkInterface recognitionResult = new NetWorkInterface() {
            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    ThreadUtils.runOnUiThread(() -> listener.onSpeechFailed(new Exception(msg)));
                }
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);

                    // getString throws when err_no is absent, so such a response is caught below
                    // and reported as having no content.
                    Log.d("SpeechTask", "error: " + json.getString("err_no")
                            + ", msg: " + json.getString("err_no"));

                    // An error answer has no result array; it and an empty one reach onSpeechFailed.
                    JSONArray results = json.optJSONArray("result");
                    if (results == null || results.length() == 0) {
                        onFailed(-1, ResourceUtils.getString(R.string.voice_not_have_content));
                    } else {
                        // Only the first entry of the result array is passed on.
                        final String result = results.get(0).toString();
                        Log.d("SpeechTask", "speech result:  " + result);
                        if (listener != null) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSpeechSuccess(result);
                                }
                            });
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    onFailed(-1, ResourceUtils.getString(R.string.voice_not_have_content));
                }
            }
        };
        String body = buildRequestJson(token, audioPath);
        // Missing or empty audio fails here, before any request is sent.
        if (body == null || body.length() <= 0) {
            recognitionResult.onFailed(-1, "语音识别遇到问题");
            return;
        }

        String url = "https://vop.baidu.com/server_api";
        // The URL carries no token; it travels in the body's token field.
        NetworkHelper.postJsonAsync(url, null, body, recognitionResult);
    }

    /**
     * Two steps: the token response triggers sendRecognition with the stored audio path. A
     * response without access_token reaches onSpeechFailed.
     */
    public void start() {
        requestAccessToken(new NetWorkInterface() {
            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSpeechFailed(new Exception(msg));
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String token = json.getString("access_token");
                    sendRecognition(SpeechTask.this, token, getAudioPath(SpeechTask.this));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    onFailed(-1, ResourceUtils.getString(R.string.toast_ai_not_initial));
                }
            }
        });
    }

    /**
     * If either key is null, this fails with code -3 and sends nothing. Otherwise both keys are
     * URL-encoded into the token query, which is posted with an empty body.
     */
    public void requestAccessToken(NetWorkInterface response) {
        String apiKey = AppConfig.getInstance().getApiKey();
        String secretKey = AppConfig.getInstance().getSecretKey();
        if (apiKey == null || secretKey == null) {
            response.onFailed(-3, ResourceUtils.getString(R.string.toast_ai_not_initial));
            return;
        }

        String url = "https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials&client_id="
                + EncodeUtils.urlEncode(apiKey) + "&client_secret=" + EncodeUtils.urlEncode(secretKey);
        NetworkHelper.postJsonAsync(url, null, "", response);
    }

    public final String buildRequestJson(String token, String audioPath) {
        // audioData takes precedence over the file, so setting it leaves audioPath unread for the
        // body.
        byte[] audio = audioData != null ? audioData : FileIOUtils.readFile2BytesByStream(new File(audioPath));
        if (audio == null || audio.length <= 0) {
            return null;
        }
        String speech = EncodeUtils.base64Encode2String(audio);
        JSONObject json = new JSONObject();
        try {
            json.put("dev_pid", 1537);
            json.put("format", "pcm");
            json.put("rate", 16000);
            json.put("token", token);
            json.put("cuid", "1234567JAVA");
            json.put("channel", "1");
            // len is the raw byte count, not the base64 length: 32000 bytes give len 32000, while
            // speech holds 42668 characters.
            json.put("len", audio.length);
            json.put("speech", speech);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Callbacks always arrive on the UI thread, posted by the network callbacks above.
     */
    public interface SpeechListener {

        void onSpeechSuccess(String msg);

        void onSpeechFailed(Exception e);
    }

    public static SpeechListener getListener(SpeechTask task) {
        return task.listener;
    }

    public static String getAudioPath(SpeechTask task) {
        return task.audioPath;
    }

    /**
     * Lets the anonymous token callback start the second step, passing the token and path through
     * unchanged.
     */
    public static void sendRecognition(SpeechTask task, String token, String audioPath) {
        task.postRecognition(token, audioPath);
    }


}
