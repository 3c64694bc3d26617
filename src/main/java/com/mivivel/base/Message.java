package com.mivivel.base;

import android.os.Handler;
import android.os.Looper;

import app.base.MessageHandler;

/**
 * A presenter's reply to its view. Writers set the code under one of several names (what, code,
 * status, result, c) and readers read it under another, so sending copies the one that was set
 * into all of them; the payload (data, h) and the error text (f) likewise.
 */
public class Message {
    private static final int UNSET = Integer.MIN_VALUE;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public int what = UNSET;
    public int code = UNSET;
    public int status = UNSET;
    public int result = UNSET;
    public int c = UNSET;
    public Object data;
    public Object h;
    public Object[] i;
    public String f;

    private final MessageHandler target;

    private Message(MessageHandler target) {
        this.target = target;
    }

    public static Message obtain(MessageHandler target) {
        return new Message(target);
    }

    public static Message createHandler(MessageHandler target) {
        return new Message(target);
    }

    public void send() {
        int value = UNSET;
        for (int v : new int[]{what, code, status, result, c}) {
            if (v != UNSET) {
                value = v;
            }
        }
        what = code = status = result = c = value == UNSET ? 0 : value;
        if (data == null) {
            data = h;
        }
        h = data;
        if (target != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                target.handleMessage(this);
            } else {
                MAIN.post(() -> target.handleMessage(this));
            }
        }
    }

    public void a() {
        send();
    }

    public void sendToTarget() {
        send();
    }
}
