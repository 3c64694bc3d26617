// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a.j;

/** OkGo's Progress of a download: {@code h} is the fraction done, 0 to 1. */
public class c_2 {
    public float h;

    public c_2(float fraction) {
        this.h = fraction;
    }
}
