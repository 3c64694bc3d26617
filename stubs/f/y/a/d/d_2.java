// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a.d;

import okhttp3.ResponseBody;

/** OkGo's StringCallback: the reply body as text. */
public abstract class d_2 extends a<String> {
    @Override
    public String convertResponse(okhttp3.Response response, String url) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
