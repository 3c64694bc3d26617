package com.mivivel.common.task;

/** Result of a background task, delivered on the main thread. A failure's message is never null. */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailed(Exception e);
}
