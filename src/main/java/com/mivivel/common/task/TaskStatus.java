package com.mivivel.common.task;

import android.os.Handler;
import android.os.Looper;

/** A unit of background work whose result reaches its callback on the main thread. */
public abstract class TaskStatus {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private TaskCallback callback;

    public abstract void execute() throws Exception;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /** Runs execute() and reports an exception it throws as a failure. */
    public void run() {
        try {
            execute();
        } catch (Throwable t) {
            handleCallback(null, t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }

    public void handleCallback(Object result) {
        handleCallback(result, null);
    }

    @SuppressWarnings("unchecked")
    public void handleCallback(Object result, Exception e) {
        final TaskCallback target = callback;
        if (target == null) {
            return;
        }
        final Exception error = e == null || e.getMessage() != null ? e : new Exception(e.toString(), e);
        MAIN.post(() -> {
            if (error == null) {
                target.onSuccess(result);
            } else {
                target.onFailed(error);
            }
        });
    }
}
