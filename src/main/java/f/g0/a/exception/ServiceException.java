/*
 * Unchecked exception wrapping a message and its underlying cause.
 */
package f.g0.a.exception;

public class ServiceException extends RuntimeException {
    public ServiceException(String s, Throwable t) {
        super(s, t);
    }
}
