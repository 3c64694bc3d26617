// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkGo: the entry point. {@code a(url)} starts a GET, {@code b(url)} a POST; the singleton
 * {@code i()} holds the application, the OkHttp client and the retry count.
 */
public class a {
    private static final a INSTANCE = new a();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "okgo-stand-in-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private Application application;
    private OkHttpClient client;
    private int retryCount = 3;

    /** OkGo.getInstance(). */
    public static a i() {
        return INSTANCE;
    }

    /** OkGo.get(url). */
    public static <T> f.y.a.k.a<T> a(String url) {
        return new f.y.a.k.a<T>(url);
    }

    /** OkGo.post(url). */
    public static <T> f.y.a.k.b<T> b(String url) {
        return new f.y.a.k.b<T>(url);
    }

    /** init(Application). */
    public a a(Application app) {
        this.application = app;
        return this;
    }

    /** setOkHttpClient(client). */
    public a a(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
        return this;
    }

    /** setRetryCount(count): how often a request is sent again after a transport failure. */
    public a a(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("retryCount must be >= 0");
        }
        this.retryCount = count;
        return this;
    }

    public Application getContext() {
        return application;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Runs the blocking call off the caller's thread. */
    public static void runInBackground(Runnable task) {
        WORKERS.execute(task);
    }

    /** Posts a callback to the main thread. */
    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
