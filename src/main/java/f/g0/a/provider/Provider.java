/*
 * Both calls take a target class, a method descriptor string and an argument array.
 */
package f.g0.a.provider;

/**
 * 接口调用
 */
public interface Provider {
    Object invoke(Class clazz, String methodDesc, Object[] args);

    /**
     * 实例注入调用
     */
    Object provide(Class clazz, String methodDesc, Object[] args);
}
