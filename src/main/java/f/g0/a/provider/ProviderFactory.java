/*
 * Maps a class to a module name through names, then to one cached RemoteProvider per module,
 * created lazily on first request.
 */
package f.g0.a.provider;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderFactory {

    public static Map<String, Provider> providers = new ConcurrentHashMap<>();
    public static Map<Class, String> names = new ConcurrentHashMap<>();

    public static Provider getOrCreate(String module) {
        // Classes with no recorded name reach here with null, so getProvider returns null for
        // them.
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        Provider p = providers.get(module);
        if (p != null) {
            return p;
        }
        // Locking on the interned string gives one lock per module name, so concurrent first
        // requests create a single provider.
        synchronized (module.intern()) {
            p = providers.get(module);
            if (p != null) {
                return p;
            }
            p = new RemoteProvider(module);
            providers.put(module, p);
            return p;
        }
    }

    public static String getName(Class clazz) {
        return names.get(clazz);
    }

    public static Provider getProvider(Class clazz) {
        return getOrCreate(getName(clazz));
    }
}
