// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler): a subscriber whose errors go to the
// RxErrorHandler's listener; subclasses handle the values in onNext.
package me.jessyan.rxerrorhandler.handler;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public abstract class ErrorHandleSubscriber<T> {
    private final RxErrorHandler handler;

    public ErrorHandleSubscriber(RxErrorHandler handler) {
        this.handler = handler;
    }

    public abstract void onNext(T value);

    public void onError(Throwable t) {
        if (handler != null) {
            handler.handleError(t);
        }
    }

    public void onComplete() {
    }
}
