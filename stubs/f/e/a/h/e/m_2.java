// Stand-in for the virtual-app engine's reflection helper (obfuscated name kept, jOOR-style):
// a(Object) wraps an object, a(String) calls its public or hidden no-arg method by name and wraps
// the result, a() returns the wrapped object.
package f.e.a.h.e;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class m_2 {
    private final Object object;

    private m_2(Object object) {
        this.object = object;
    }

    public static m_2 a(Object object) {
        return new m_2(object);
    }

    public m_2 a(String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return new m_2(m.invoke(object));
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException(new NoSuchMethodException(name));
    }

    public <T> T a() {
        return (T) object;
    }
}
