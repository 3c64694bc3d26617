package app.base;

/** Completion listeners of the loaders and presenters. */
public interface FinishCallbacks {
    interface FinishListener {
        void onFinish();
    }

    interface FinishWithResultListener {
        void onFinish(int code, String msg);
    }
}
