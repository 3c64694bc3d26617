// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a.d;

/**
 * OkGo's AbsCallback: {@code a(request)} on start, {@code b(response)} on success,
 * {@code a(response)} on error, {@code onFinish()} after either, {@code b(progress)} while
 * downloading. All run on the main thread.
 */
@SuppressWarnings("rawtypes")
public abstract class a<T> {
    /** onStart(request). */
    public void a(f.y.a.k.c.e_2<T, ? extends f.y.a.k.c.e_2> request) {
    }

    /** onSuccess(response). */
    public abstract void b(f.y.a.j.d_2<T> response);

    /** onError(response). */
    public void a(f.y.a.j.d_2<T> response) {
    }

    public void onFinish() {
    }

    /** downloadProgress(progress). */
    public void b(f.y.a.j.c_2 progress) {
    }

    /** Turns the raw reply into the body type; runs on the background thread. */
    public abstract T convertResponse(okhttp3.Response response, String url) throws Throwable;
}
