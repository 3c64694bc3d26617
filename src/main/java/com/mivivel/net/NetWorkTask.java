/*
 * Each instance is one POST request, carrying a JSON body or a multipart form. execute() runs it
 * synchronously on the worker thread, and through TaskStatus.handleCallback it passes the parsed
 * reply, or a failure, to the callback on the main thread. Exceptions thrown inside execute, such
 * as a body that is not JSON on a 200 reply, fall through to TaskStatus.run, which reports them as
 * failures.
 */
package com.mivivel.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskStatus;

import app.http.BackendUrl;
import app.http.request.model.HttpParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one request to the backend: the JSON envelope, or a form with files. A 200 reply becomes
 * a BaseItem (error, message, data as JSON text); 401 fails with "401"; other replies fail with
 * the server's message; a failed transport answers an item with error -1.
 */
public class NetWorkTask extends TaskStatus {
    /**
     * A single shared client, so every task reuses the same connection pool: 10 seconds to connect
     * and 30 to read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final String url;
    private final String authorization;
    private final String jsonBody;
    private final HttpParams form;

    /**
     * Exactly one of jsonBody and form is set, depending on which constructor was used.
     */
    public NetWorkTask(String url, String authorization, String jsonBody) {
        this.url = url;
        this.authorization = authorization;
        this.jsonBody = jsonBody;
        this.form = null;
    }

    public NetWorkTask(String url, String authorization, HttpParams form) {
        this.url = url;
        this.authorization = authorization;
        this.jsonBody = null;
        this.form = form;
    }

    @Override
    public void execute() throws Exception {
        // The form takes precedence; with neither set, an empty JSON body is sent.
        RequestBody body = form != null ? form.toRequestBody()
                : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody == null ? "" : jsonBody);
        Request.Builder builder = new Request.Builder()
                .url(BackendUrl.resolve(url))
                .header("vapi", "1")
                .header("pkg", BaseApplication.getInstance().getPackageName())
                .post(body);
        // Requests without a token go out with no Authorization header.
        if (authorization != null) {
            builder.header("Authorization", authorization);
        }
        // try-with-resources closes the response on every path. The body is read before the status
        // check so that an error reply's message can be parsed.
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (response.code() == 200) {
                handleCallback(toItem(text));
            } else if (response.code() == 401) {
                handleCallback(null, new Exception("401"));
            } else {
                handleCallback(null, new Exception(messageOf(text, response.code())));
            }
        } catch (IOException e) {
            // A transport failure is reported as a success that carries an item with error -1.
            // Callers must check the item's error code, not just which callback fired.
            handleCallback(new BaseItem(-1, String.valueOf(e.getMessage()), ""));
        }
    }

    /**
     * An object or array in data is serialised back to text, a string is kept as it is, and a
     * missing data becomes null. For example, {"error":0,"data":{"a":1}} gives error 0 and data
     * {"a":1}. A missing error reads as 0. An empty or non-object body throws here.
     */
    private static BaseItem toItem(String text) {
        JSONObject reply = JSON.parseObject(text);
        Object data = reply.get("data");
        String dataText = data == null || data instanceof String ? (String) data : JSON.toJSONString(data);
        return new BaseItem(reply.getIntValue("error"), reply.getString("message"), dataText);
    }

    /**
     * Falls back to the status code, so a 500 reply with an HTML body yields "500". Text that does
     * not parse, including an empty body, ends up in the catch.
     */
    private static String messageOf(String text, int code) {
        try {
            String message = JSON.parseObject(text).getString("message");
            if (message != null && !message.isEmpty()) {
                return message;
            }
        } catch (RuntimeException ignored) {
            // not a JSON reply
        }
        return String.valueOf(code);
    }
}
