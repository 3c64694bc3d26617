/*
 * Builds the instances that InstanceRegistry caches. A binding registered for the class is called
 * as a provider method, and each of its arguments is resolved through InstanceRegistry. Without a
 * binding, a concrete class is built with its no-arg constructor. After the registry caches the
 * instance, onCached fills every @Inject field, its own and its superclasses', from the registry
 * as well.
 */
package f.g0.a.cache;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.component.bridge.core.meta.Binding;
import app.component.bridge.core.reflect.ModuleDispatcher;
import f.g0.a.annotation.Inject;
import f.g0.a.exception.ServiceException;

/**
 * Builds a component for InstanceRegistry: from a bound provider method returning the class, else
 * with its no-arg constructor. Fields marked @Inject are filled once the instance is cached.
 */
public class ComponentBuilder {

    /**
     * Returns null when the provider returns null, and for an interface or abstract class that has
     * no binding.
     */
    public static <T> Wrapper<T> build(Class<T> clazz) {
        Binding binding = ModuleDispatcher.registry.bindingsByType.get(clazz);
        if (binding != null) {
            Method m = binding.getMethod();
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Each parameter is resolved through the registry, which may build further
                // components.
                args[i] = InstanceRegistry.get(types[i]);
            }
            // clazz.cast throws ClassCastException if the provider returns another type.
            T value = clazz.cast(ModuleDispatcher.call(binding.getOwner(), m, args));
            // Passes the negation of the binding's singleton flag as Wrapper's second argument;
            // the constructor path below always passes false.
            return value == null ? null : new Wrapper<>(value, !binding.isSingleton());
        }
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            return null;
        }
        try {
            Constructor<T> c = clazz.getDeclaredConstructor();
            // Lets private no-arg constructors be used. A missing constructor, or one that throws,
            // ends up as a ServiceException.
            c.setAccessible(true);
            return new Wrapper<>(c.newInstance(), false);
        } catch (Exception e) {
            throw new ServiceException("cannot build " + clazz.getName(), e);
        }
    }

    /** Fills the @Inject fields of the instance just cached for clazz. */
    public static void onCached(Class clazz) {
        Object instance = InstanceRegistry.instances.get(clazz);
        // Walks the class and then each superclass up to Object, so inherited @Inject fields are
        // filled too, the subclass's first.
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Inject.class)) {
                    try {
                        f.setAccessible(true);
                        f.set(instance, InstanceRegistry.get(f.getType()));
                    } catch (IllegalAccessException e) {
                        throw new ServiceException("cannot inject " + f.getName(), e);
                    }
                }
            }
        }
    }
}
