package com.mivivel.net;

/** Reply of a plain HTTP post: the body, or a code (-2 offline, -1 other) and a message. */
public interface NetWorkInterface {
    void onSuccess(String body);

    void onFailed(int code, String msg);
}
