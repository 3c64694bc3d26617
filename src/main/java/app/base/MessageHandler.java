/*
 * One-method callback that receives a Message object to handle.
 */
package app.base;

import com.mivivel.base.Message;

public interface MessageHandler {
    void handleMessage(Message message);
}
