// The app's backend setting: points every request host at another backend (the stand-in) when asked.
package app.http;

/**
 * The one place where the backend setting is applied. When the system property {@code app.backend}
 * is set (for example "http://127.0.0.1:1234"), a request URL's scheme, host and port are replaced
 * by it and its path and query are kept. Unset or empty, every URL stays as the code wrote it.
 */
public final class BackendUrl {
    /** Name of the system property that holds the backend's base URL. */
    public static final String PROPERTY = "app.backend";

    private BackendUrl() {
    }

    public static String resolve(String url) {
        String backend = System.getProperty(PROPERTY);
        if (url == null || backend == null || backend.trim().isEmpty()) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int authorityStart = schemeEnd + 3;
        int rest = url.length();
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                rest = i;
                break;
            }
        }
        String base = backend.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(rest);
    }
}
