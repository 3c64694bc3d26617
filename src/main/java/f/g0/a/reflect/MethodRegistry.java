/*
 * Index of bindings and reflected methods. bind files a Binding under its return type and its key,
 * and addMethod files a Method under its generic signature string. find and findMethod look them
 * up by those strings.
 */
package f.g0.a.reflect;

import app.component.bridge.core.meta.Binding;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodRegistry implements Serializable {

    public Map<Type, Binding> bindingsByType = new ConcurrentHashMap<>();
    public Map<String, Binding> bindingsByName = new HashMap<>();

    public Map<String, Method> methodsByName = new HashMap<>();

    public void bind(Type returnType, Binding binding) {
        bindingsByType.put(returnType, binding);
        bindingsByName.put(binding.getKey(), binding);
    }

    public Binding find(String name) {
        return bindingsByName.get(name);
    }

    public void onClassAdded(Class clazz) {
    }

    public void addMethod(Method m) {
        // The key is the full generic signature, e.g. "public void a.B.c(int)", so findMethod
        // needs that exact text.
        methodsByName.put(m.toGenericString(), m);
    }

    public Method findMethod(String name) {
        return methodsByName.get(name);
    }
}
