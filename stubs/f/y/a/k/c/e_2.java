// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a.k.c;

import app.http.BackendUrl;
import app.http.request.model.HttpParams;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkGo's base Request. The builder calls return R; {@code execute} makes the call synchronously on
 * a background thread and answers the callback on the main thread: start, then success or error,
 * then onFinish. A reply of 404 or 5xx, a failed transport (after the retries) or a failed
 * conversion is an error; every other reply is a success, whatever its code.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class e_2<T, R extends e_2> {
    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected int retryCount = -1;

    protected e_2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** tag(Object). */
    public R a(Object requestTag) {
        this.tag = requestTag;
        return (R) this;
    }

    /** retryCount(int). */
    public R a(int count) {
        this.retryCount = count;
        return (R) this;
    }

    /** headers(key, value): a key set again replaces the earlier value. */
    public R a(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /** params(HttpParams): adds every field and file of the given params. */
    public R a(HttpParams httpParams) {
        if (httpParams != null) {
            for (Map.Entry<String, java.util.List<String>> e : httpParams.getUrlParams().entrySet()) {
                boolean first = true;
                for (String v : e.getValue()) {
                    params.put(e.getKey(), v, first);
                    first = false;
                }
            }
            for (Map.Entry<String, java.util.List<java.io.File>> e : httpParams.getFileParams().entrySet()) {
                for (java.io.File f : e.getValue()) {
                    params.put(e.getKey(), f);
                }
            }
        }
        return (R) this;
    }

    /** Builds the OkHttp request for the URL the backend setting resolves to. */
    protected abstract Request buildRequest(String resolvedUrl);

    protected Request.Builder baseBuilder(String resolvedUrl) {
        Request.Builder builder = new Request.Builder().url(resolvedUrl);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    public void execute(final f.y.a.d.a<?> callback) {
        final f.y.a.d.a cb = callback;
        final e_2 self = this;
        if (cb != null) {
            f.y.a.a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.a(self);
                }
            });
        }
        f.y.a.a.runInBackground(new Runnable() {
            @Override
            public void run() {
                final f.y.a.j.d_2 result = call(cb);
                if (cb == null) {
                    return;
                }
                f.y.a.a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.f()) {
                            cb.b(result);
                        } else {
                            cb.a(result);
                        }
                        cb.onFinish();
                    }
                });
            }
        });
    }

    private f.y.a.j.d_2 call(f.y.a.d.a cb) {
        Request request;
        try {
            request = buildRequest(BackendUrl.resolve(url));
        } catch (RuntimeException e) {
            return f.y.a.j.d_2.error(e, null);
        }
        OkHttpClient client = f.y.a.a.i().getOkHttpClient();
        int retries = retryCount >= 0 ? retryCount : f.y.a.a.i().getRetryCount();
        IOException failure = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            Call call = client.newCall(request);
            Response response;
            try {
                response = call.execute();
            } catch (IOException e) {
                failure = e;
                continue;
            }
            try {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    return f.y.a.j.d_2.error(new IOException("network error! http response code is 404 or 5xx! (" + code + ")"), response);
                }
                Object body = cb == null ? null : cb.convertResponse(response, url);
                return f.y.a.j.d_2.success(body, response);
            } catch (Throwable t) {
                return f.y.a.j.d_2.error(t, response);
            } finally {
                response.close();
            }
        }
        return f.y.a.j.d_2.error(failure != null ? failure : new IOException("request failed: " + url), null);
    }
}
