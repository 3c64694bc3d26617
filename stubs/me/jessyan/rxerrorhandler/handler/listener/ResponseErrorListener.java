// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler): told about every error a subscriber
// built on the handler receives.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);
}
