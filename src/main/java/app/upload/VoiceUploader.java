/*
 * Publishes a voice recording in two stages. upload first registers it with its size, play time
 * and text, and the server's reply carries an Id. uploadFiles then posts the audio file (Type 2)
 * and the second file (Type 1) to the same endpoint under that Id, both at once. Each successful
 * post raises completedCount, and notifyIfComplete calls onSuccess when it reaches 2, while
 * failures go to onError. The paths and the counter are instance fields that each upload resets,
 * so uploads started while another is running share them.
 */
package app.upload;

import android.media.MediaPlayer;
import android.util.Log;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.account.AppInfoHelper;
import app.http.request.model.HttpParams;
import app.resource.ResourceUtils;
import app.util.AesUtils;
import app.util.NetworkHelper;
import app.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;

public class VoiceUploader {
    public UploadCallback callback;

    public String audioPath;
    public String otherPath;

    public VoiceUploader(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the audioPath field, so upload assigns that field before calling this.
     */
    public final int getAudioDuration() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            // Duration is in milliseconds, read from audioPath. If the file can't be read, 0 is
            // returned.
            return mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }

        return 0;
    }

    public int completedCount = 0;

    public void upload(String audioPath, String otherPath, String content) {
        Log.e("*************", "--------start upload---------");
        // Reset before the new request so counts left from a previous upload cannot complete this
        // one.
        this.completedCount = 0;
        this.audioPath = audioPath;
        this.otherPath = otherPath;

        Map<String, Object> condition = new HashMap<>();

        FileUtils.getFileNameNoExtension(audioPath);

        // Size in whole kilobytes by integer division: 2,500,000 bytes gives 2441.
        condition.put("FileSize", FileUtils.getFileLength(this.audioPath) / 1024);
        condition.put("PlayTime", this.getAudioDuration());
        condition.put("Content", content);

        NetWork.requestWithToken("https://api.example/yinyu/add-voice", JSON.toJSONString(condition), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                try {
                    JSONObject jsonObject = new JSONObject(item.getData());
                    // A reply without an Id throws JSONException and ends in onError, so no files
                    // are posted.
                    final int Id = jsonObject.getInt("Id");
                    Log.e("*************", "--------success1---------" + Id);
                    uploadFiles(Id);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(ResourceUtils.getString(R.string.toast_upload_error));
                }
            }

            @Override
            public void onFailed(Exception e) {
                callback.onError(ResourceUtils.getString(R.string.toast_upload_error));
            }
        });
    }

    public final void uploadFiles(int Id) {
        HttpParams param = new HttpParams();
        param.put("Id", Id);
        param.put("Type", 2);
        param.put("file", new File(audioPath));

        HttpParams param2 = new HttpParams();
        param2.put("Id", Id);
        param2.put("Type", 1);
        param2.put("file", new File(otherPath));

        // The two posts are not chained and may finish in either order, which is why completion is
        // counted rather than tied to one response.
        postFile("https://api.example/yinyu/upload-voice", param, 2);
        postFile("https://api.example/yinyu/upload-voice", param2, 1);
    }

    public final void postFile(String url, HttpParams param, final int type) {
        // Without a network this only shows a toast and returns, so neither onError nor the
        // counter is touched.
        if (!NetworkHelper.hasNetwork()) {
            ToastHelper.showCustomToast(ResourceUtils.getString(R.string.no_network));
            return;
        }
        final String accountType = AccountHelper.getAccountType();
        final String accessToken = AccountHelper.getAccessToken();
        // The Authorization header value is the account type and the token joined by one space.
        String authorization = accountType + " " + accessToken;
        try {
            // 加密公共请求参数
            String query = JSON.toJSONString(NetWork.getCustomerMap());
            // The common request parameters are JSON-encoded, encrypted with the key from
            // AesUtils.getKey, encoded again and sent as the query form field.
            String q = AesUtils.getKey();
            String e = AesUtils.encrypt(query, q);
            e = AesUtils.encode(e);
            param.put("query", e);

            f.y.a.a.<String>b(url)
                    .a(true)
                    .a("Authorization", authorization)
                    .a("vapi", "1")
                    .a("pkg", AppInfoHelper.getAppInfo().channel)
                    .a(param)
                    .execute(new f.y.a.d.d_2() {
                        @Override
                        public void a(f.y.a.j.d_2<String> response) {
                            super.a(response);
                            callback.onError(ResourceUtils.getString(R.string.toast_upload_error));
                        }

                        @Override
                        public void b(f.y.a.j.d_2<String> response) {
                            // The post counts as done only when f() is true, a() is non-null and
                            // b() is 200. A b() of 401 reports a login timeout, and any other
                            // value calls neither callback method.
                            if (response.f() && response.a() != null) {
                                if (response.b() == 200) {
                                    String body = response.a();
                                    completedCount++;
                                    notifyIfComplete();
                                    Log.e("*************", "--------success---------" + type);
                                } else if (response.b() == 401) {
                                    callback.onError(ResourceUtils.getString(R.string.login_time_out));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building the request are only printed, and the callback is not
            // told.
            e.printStackTrace();
        }
    }

    // 两个文件都上传完成后回调
    public final void notifyIfComplete() {
        // 2 matches the two posts made by uploadFiles.
        if (completedCount == 2) {
            callback.onSuccess();
        }
    }

    public interface UploadCallback {
        void onSuccess();

        void onError(String msg);
    }
}
