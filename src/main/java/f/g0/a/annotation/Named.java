/*
 * Runtime annotation on types; InstanceRegistry.register reads a non-empty value and files the
 * class under that name.
 */
package f.g0.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 名称注解
 * 标注在类上，value 为注册时使用的名称
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
    String value() default "";
}
