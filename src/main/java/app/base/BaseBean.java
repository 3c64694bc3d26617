/*
 * Declares an empty class with no fields or behaviour of its own to inherit.
 */
package app.base;

public class BaseBean {
}
