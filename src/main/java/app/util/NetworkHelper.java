/*
 * Posts requests to the backend and reports results through NetWorkInterface. postJson runs
 * synchronously on the caller's thread: it checks connectivity, resolves the path with BackendUrl,
 * sends the JSON with the vapi and pkg headers (plus Authorization when one is given), and maps
 * the response to onSuccess or onFailed. postJsonAsync only moves that call onto a new thread.
 * postAuthorized sends HttpParams with the same headers through a different request chain, and
 * both post methods start with the hasNetwork check.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.net.NetWorkInterface;

import app.account.AppInfoHelper;
import app.http.BackendUrl;
import app.http.request.model.HttpParams;
import app.resource.ResourceUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkHelper {
    public static void postJson(String url, @Nullable String authorization, String json, NetWorkInterface netWorkInterface) {

        // With no connected network the request is not sent. Code -2 with the no-network text goes
        // to the callback only if the callback is non-null, while every later path calls it
        // without that check.
        if (!hasNetwork()) {
            if (netWorkInterface != null) {
                netWorkInterface.onFailed(-2, ResourceUtils.getString(R.string.no_network));
            }
            return;
        }
        // Each call builds its own client, so nothing is shared between calls.
        OkHttpClient z = new OkHttpClient();


        // With no charset in the media type, OkHttp encodes the JSON string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = null;
        // The two builders differ only in the Authorization header; vapi and pkg are always sent.
        if (authorization != null) {


            request = new Request.Builder()
                    .url(BackendUrl.resolve(url))
                    .addHeader("Authorization", authorization)
                    .addHeader("vapi", "1")
                    .addHeader("pkg", AppInfoHelper.getAppInfo().packageName)
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(BackendUrl.resolve(url))
                    .addHeader("vapi", "1")
                    .addHeader("pkg", AppInfoHelper.getAppInfo().packageName)
                    .post(body)
                    .build();
        }

        Call e = z.newCall(request);


        // try-with-resources closes the response on every path, including after the body has been
        // read.
        try (Response response = e.execute()) {
            if (response.body() != null) {
                // A 200 hands the body text to onSuccess. A 401 is passed on with the login
                // time-out text, and any other status with an empty message.
                if (response.code() == 200) {
                    try {
                        netWorkInterface.onSuccess(response.body().string());
                    } catch (IOException e1) {
                        netWorkInterface.onFailed(-1, "");
                        e1.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    netWorkInterface.onFailed(-1, ResourceUtils.getString(R.string.login_time_out));
                } else {
                    netWorkInterface.onFailed(-1, "");
                }
            } else {
                netWorkInterface.onFailed(-1, "");
            }
        } catch (IOException e1) {
            netWorkInterface.onFailed(-1, "");
            e1.printStackTrace();
        }


    }

    public static void postJsonAsync(String url, @Nullable String authorization, String json, NetWorkInterface netWorkInterface) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                postJson(url, authorization, json, netWorkInterface);
            }
        };
        // A new thread is started for each call, so the callback runs on that worker thread, not
        // on the main thread.
        new Thread(runnable).start();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Returns true at the first network that reports itself connected. No connected network,
        // or no connectivity service, gives false.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        for (int i = 0; i < networkInfos.length; i++) {
            NetworkInfo networkInfo = networkInfos[i];
            if (networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static void postAuthorized(String url, String authorization, HttpParams httpParams, NetWorkInterface netWorkInterface) {

        if (!hasNetwork()) {
            if (netWorkInterface != null) {
                netWorkInterface.onFailed(-2, ResourceUtils.getString(R.string.no_network));
            }
            return;
        }

        // The header names and values are the same ones postJson sends.
        f.y.a.a.<String>b(url)
                .a(true)
                .a(2)
                .a("Authorization", authorization)
                .a("vapi", "1")
                .a("pkg", AppInfoHelper.getAppInfo().packageName)
                .a(httpParams)
                .execute(new f.y.a.d.d_2() {
                    @Override
                    public void a(f.y.a.j.d_2<String> response) {
                        super.a(response);
                    }

                    @Override
                    public void b(f.y.a.j.d_2<String> response) {
                        // A callback fires only when f() is true, a() is non-null and b() is 200
                        // or 401. Any other outcome reaches neither onSuccess nor onFailed.
                        if (response.f()) {
                            if (response.a() != null) {
                                if (response.b() == 200) {
                                    String result = response.a();
                                    netWorkInterface.onSuccess(result);
                                } else if (response.b() == 401) {
                                    netWorkInterface.onFailed(-1, ResourceUtils.getString(R.string.login_time_out));
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Gives the same answer as isNetworkConnected.
     */
    public static boolean hasNetwork() {
        if (isNetworkConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
