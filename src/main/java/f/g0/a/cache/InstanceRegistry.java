/*
 * Component cache keyed by class, held in static concurrent maps. get tries an exact key first.
 * Failing that, it locks on the class and looks for any registered instance of a compatible type.
 * Otherwise it builds one through ComponentBuilder.build and registers it unless the wrapper's
 * noCache is set. register sends classes with a non-empty @Named value to registerNamed, which
 * also records the name. Only the unnamed singleton path adds a LocalState holder and calls
 * ComponentBuilder.onCached.
 */
package f.g0.a.cache;

import android.text.TextUtils;

import f.g0.a.annotation.Named;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstanceRegistry {

    public static Map<Class, Object> instances = new ConcurrentHashMap<>();
    public static Map<Object, LocalState> holders = new ConcurrentHashMap<>();
    public static Map<String, Class> namedClasses = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> clazz, T component, boolean singleton) {
        // A component of the wrong type is ignored without any error.
        if (!clazz.isInstance(component)) {
            return;
        }
        Named annotation = clazz.getAnnotation(Named.class);
        if (annotation != null && !TextUtils.isEmpty(annotation.value())) {
            registerNamed(clazz, component, annotation.value());
            return;
        }
        instances.put(clazz, component);
        if (singleton) {
            holders.put(clazz, new LocalState());
            ComponentBuilder.onCached(clazz);
        }
    }

    public static <T> void registerNamed(Class clazz, T component, String name) {
        if (!clazz.isInstance(component)) {
            return;
        }
        instances.put(clazz, component);
        namedClasses.put(name, clazz);
    }

    public static <T> T get(Class<T> clazz) {
        T instance = (T) instances.get(clazz);
        if (instance != null) {
            return instance;
        }

        // Rechecking under the lock keeps two threads from building the same class twice.
        synchronized (clazz) {
            instance = (T) instances.get(clazz);
            if (instance == null) {
                // 没有精确匹配时，取第一个可赋值给该类型的已注册实例
                for (Object object : instances.values()) {
                    if (clazz.isInstance(object)) {
                        return (T) object;
                    }
                }
                Wrapper<T> instanceWrapper = ComponentBuilder.build(clazz);
                if (instanceWrapper != null) {
                    instance = instanceWrapper.value;
                    if (!instanceWrapper.noCache) {
                        register(clazz, instance, true);
                    }
                }
            }
        }
        return instance;
    }
}
