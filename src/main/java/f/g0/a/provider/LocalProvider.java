/*
 * Serves calls in the current process by forwarding each invoke and provide call unchanged to the
 * matching ModuleDispatcher static method.
 */
package f.g0.a.provider;

import app.component.bridge.core.reflect.ModuleDispatcher;

public class LocalProvider implements Provider {


    @Override
    public Object invoke(Class clazz, String methodDesc, Object[] args) {
        return ModuleDispatcher.invoke(clazz, methodDesc, args);
    }

    @Override
    public Object provide(Class clazz, String methodDesc, Object[] args) {
        return ModuleDispatcher.provide(clazz, methodDesc, args);
    }
}
