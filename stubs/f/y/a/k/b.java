// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a.k;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkGo's PostRequest. A string set with {@code a(content, mediaType)} is the body; otherwise the
 * params are sent, as multipart form data when a file is among them or {@code a(true)} asks for
 * it, else url-encoded.
 */
public class b<T> extends f.y.a.k.c.e_2<T, b<T>> {
    private boolean multipart;
    private String content;
    private MediaType mediaType;

    public b(String url) {
        super(url);
    }

    /** isMultipart(boolean). */
    public b<T> a(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    /** upString(content, mediaType). */
    public b<T> a(String bodyText, MediaType type) {
        this.content = bodyText;
        this.mediaType = type;
        return this;
    }

    @Override
    protected Request buildRequest(String resolvedUrl) {
        RequestBody body = content != null
                ? RequestBody.create(mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8"), content)
                : params.toRequestBody(multipart);
        return baseBuilder(resolvedUrl).post(body).build();
    }
}
