/*
 * Immutable holder that pairs a status with data, or with an error code and message. It is built
 * through three static factories.
 */
package com.app.chat.im.common.result;

/** A result of the IM layer: success with data, an error with code and message, or loading. */
public class Resource<T> {
    public enum Status { SUCCESS, ERROR, LOADING }

    public final Status status;
    public final T data;
    public final int errorCode;
    public final String message;

    public Resource(Status status, T data, int errorCode, String message) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        // Success and loading use code 0 and an empty message. With error's null check, a message
        // from the factories is never null.
        return new Resource<>(Status.SUCCESS, data, 0, "");
    }

    public static <T> Resource<T> error(int code, String message) {
        // Errors carry no data.
        return new Resource<>(Status.ERROR, null, code, message == null ? "" : message);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, 0, "");
    }
}
