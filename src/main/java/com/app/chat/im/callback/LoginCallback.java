/*
 * A one-method interface whose onCallback takes no arguments and returns nothing.
 */
package com.app.chat.im.callback;

public interface LoginCallback {
    void onCallback();
}
