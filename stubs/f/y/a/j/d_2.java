// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a.j;

/**
 * OkGo's Response: {@code a()} the converted body, {@code b()} the HTTP code (-1 without a reply),
 * {@code f()} true when the call and the conversion succeeded.
 */
public final class d_2<T> {
    private final T body;
    private final Throwable exception;
    private final int code;

    private d_2(T body, Throwable exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public static <T> d_2<T> success(T body, okhttp3.Response raw) {
        return new d_2<T>(body, null, raw == null ? -1 : raw.code());
    }

    public static <T> d_2<T> error(Throwable exception, okhttp3.Response raw) {
        Throwable cause = exception != null ? exception : new java.io.IOException("request failed");
        return new d_2<T>(null, cause, raw == null ? -1 : raw.code());
    }

    /** body(). */
    public T a() {
        return body;
    }

    /** code(). */
    public int b() {
        return code;
    }

    /** isSuccessful(). */
    public boolean f() {
        return exception == null;
    }
}
