package app.component.bridge.core.meta;

import java.lang.reflect.Method;

import f.g0.a.annotation.Singleton;

/**
 * A registered method binding: a module instance and one of its methods, keyed by the method's
 * generic signature.
 */
public class Binding {

    private final Object owner;
    private final Method method;

    public Binding(Object owner, Method method) {
        this.owner = owner;
        this.method = method;
    }

    public String getKey() {
        return method.toGenericString();
    }

    public Object getOwner() {
        return owner;
    }

    public Method getMethod() {
        return method;
    }

    /** What the method returns is cached as a singleton only when it says @Singleton(singleton = true). */
    public boolean isSingleton() {
        Singleton s = method.getAnnotation(Singleton.class);
        return s != null && s.singleton();
    }
}
