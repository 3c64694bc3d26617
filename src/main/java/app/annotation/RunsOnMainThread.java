/*
 * Marker annotation with a single boolean attribute, runInMainThread, that defaults to true.
 */
package app.annotation;

public @interface RunsOnMainThread {

    boolean runInMainThread() default true;
}
