// Stand-in for an obfuscated library singleton that the overlay-permission callbacks reset once
// after a grant (f.v.a.a.d().c()). The library is not among the sources and no registry serves it
// under this name, so the reset has nothing to act on here.
package f.v.a;

public class a {
    private static final a INSTANCE = new a();
    public int resets;

    public static a d() {
        return INSTANCE;
    }

    public void c() {
        resets++;
    }
}
