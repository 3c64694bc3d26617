/*
 * Runtime method annotation with one boolean flag, singleton, which is false unless set
 * explicitly.
 */
package f.g0.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 单例注解
 * 标注在方法上
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Singleton {
    boolean singleton() default false;
}
