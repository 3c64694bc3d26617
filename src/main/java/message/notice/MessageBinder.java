/*
 * Implements FinishCallbacks with a constructor that takes a context and a callback but keeps
 * neither.
 */
package message.notice;

import android.content.Context;

import app.base.FinishCallbacks;

public class MessageBinder implements FinishCallbacks {
    public MessageBinder(Context context, MessageCallback callback) {
    }

    public interface MessageCallback {
    }
}
