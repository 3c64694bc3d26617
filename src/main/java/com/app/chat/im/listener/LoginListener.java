/*
 * Two-method listener: onSuccess and onError each receive an int code and a string.
 */
package com.app.chat.im.listener;

public interface LoginListener {
    void onSuccess(int code, String userIdOrMessage);

    void onError(int code, String message);
}
