/*
 * Declares one callback with no arguments and no result, invoked through execute.
 */
package app.base;

public interface ActionCallback {
    void execute();
}
