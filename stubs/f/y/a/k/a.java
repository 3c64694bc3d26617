// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a.k;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** OkGo's GetRequest: fields go into the query string. */
public class a<T> extends f.y.a.k.c.e_2<T, a<T>> {
    public a(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest(String resolvedUrl) {
        HttpUrl parsed = HttpUrl.parse(resolvedUrl);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + resolvedUrl);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, List<String>> e : params.getUrlParams().entrySet()) {
            for (String v : e.getValue()) {
                urlBuilder.addQueryParameter(e.getKey(), v);
            }
        }
        return baseBuilder(urlBuilder.build().toString()).get().build();
    }
}
