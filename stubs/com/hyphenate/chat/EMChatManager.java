// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMChatManager): conversations and messages in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMChatManager {
    /** Notified on the calling thread after a message is stored. */
    public interface MessageListener {
        void onMessageChanged(EMMessage message);
    }

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<MessageListener> listeners = new ArrayList<>();

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id, boolean create) {
        EMConversation c = conversations.get(id);
        if (c == null && create) {
            c = new EMConversation(id);
            conversations.put(id, c);
        }
        return c;
    }

    public void addMessageListener(MessageListener l) {
        listeners.add(l);
    }

    public void removeMessageListener(MessageListener l) {
        listeners.remove(l);
    }

    public void sendMessage(EMMessage m) {
        // Completes at once on the calling thread with status SUCCESS, whereas the SDK sends
        // through its server and reports SUCCESS or FAIL later.
        m.msgId = UUID.randomUUID().toString();
        m.from = EMClient.getInstance().getCurrentUser();
        m.time = System.currentTimeMillis();
        m.status = EMMessage.Status.SUCCESS;
        getConversation(m.getTo(), true).add(m);
        for (MessageListener l : new ArrayList<>(listeners)) {
            l.onMessageChanged(m);
        }
    }

    /** A message from someone else arrives (a test's or a peer's hook): stored unread; null when the sender is blacklisted. */
    public EMMessage receiveText(String from, String text) {
        if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(from)) {
            return null;
        }
        EMMessage m = new EMMessage(EMMessage.Type.TXT);
        m.msgId = UUID.randomUUID().toString();
        m.from = from;
        m.to = EMClient.getInstance().getCurrentUser();
        m.time = System.currentTimeMillis();
        m.direct = EMMessage.Direct.RECEIVE;
        m.status = EMMessage.Status.SUCCESS;
        m.setBody(new EMTextMessageBody(text));
        EMConversation c = getConversation(from, true);
        c.add(m);
        c.unread++;
        for (MessageListener l : new ArrayList<>(listeners)) {
            l.onMessageChanged(m);
        }
        return m;
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        // The deleteMessages flag is ignored, so the conversation and its messages are always
        // removed together.
        return conversations.remove(id) != null;
    }

    /** Recalls a sent message: it leaves its conversation. */
    public boolean recallMessage(EMMessage m) {
        EMConversation c = getConversation(m.conversationId(), false);
        return c != null && c.removeMessage(m.getMsgId());
    }
}
