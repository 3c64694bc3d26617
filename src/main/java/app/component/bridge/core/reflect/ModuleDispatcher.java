package app.component.bridge.core.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.component.bridge.core.meta.Binding;
import f.g0.a.cache.InstanceRegistry;
import f.g0.a.exception.ServiceException;
import f.g0.a.reflect.MethodRegistry;

/**
 * Dispatches a call, named by the method's generic signature, to the instance registered for a class.
 */
public class ModuleDispatcher {

    public static final MethodRegistry registry = new MethodRegistry();

    /** Binds each public method of module that returns a value, by its signature and its return type. */
    public static void addModule(Object module) {
        for (Method m : module.getClass().getMethods()) {
            if (m.getDeclaringClass() != Object.class && m.getReturnType() != void.class) {
                registry.bind(m.getGenericReturnType(), new Binding(module, m));
            }
        }
    }

    /** Calls the method of clazz named by methodDesc on the instance InstanceRegistry holds for clazz. */
    public static Object invoke(Class clazz, String methodDesc, Object[] args) {
        Object target = InstanceRegistry.get(clazz);
        if (target == null) {
            throw new ServiceException("no instance of " + clazz.getName(), null);
        }
        Method m = registry.findMethod(methodDesc);
        if (m == null) {
            for (Method each : clazz.getMethods()) {
                registry.addMethod(each);
            }
            registry.onClassAdded(clazz);
            m = registry.findMethod(methodDesc);
        }
        if (m == null) {
            throw new ServiceException("no method " + methodDesc, null);
        }
        return call(target, m, args);
    }

    /** Calls the bound provider method named by methodDesc; clazz's instance is bound as a module on first use. */
    public static Object provide(Class clazz, String methodDesc, Object[] args) {
        Binding binding = registry.find(methodDesc);
        if (binding == null) {
            Object module = InstanceRegistry.get(clazz);
            if (module != null) {
                addModule(module);
            }
            binding = registry.find(methodDesc);
        }
        if (binding == null) {
            throw new ServiceException("no binding " + methodDesc, null);
        }
        return call(binding.getOwner(), binding.getMethod(), args);
    }

    public static Object call(Object target, Method m, Object[] args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            throw new ServiceException(m.getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new ServiceException(m.getName(), e);
        }
    }
}
