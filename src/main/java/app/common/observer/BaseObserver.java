/*
 * Only onSuccess is required; onError, onLoading and hideLoading are no-op hooks that a subclass
 * overrides as needed.
 */
package app.common.observer;

/** Receives one Resource's outcome from ResourceParser. */
public abstract class BaseObserver<T> {
    public final boolean sticky;

    public BaseObserver() {
        this(false);
    }

    public BaseObserver(boolean sticky) {
        this.sticky = sticky;
    }

    public abstract void onSuccess(T data);

    public void onError(int code, String message) {
    }

    public void onLoading(T data) {
    }

    public void hideLoading() {
    }
}
