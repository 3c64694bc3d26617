/*
 * Holds chat settings, with typing monitoring always off, and unsynchronised in-memory drafts per
 * conversation that last only as long as this object.
 */
package app.common.manager;

import java.util.HashMap;
import java.util.Map;

/** Chat settings and per-conversation drafts. */
public class ChatModel {
    private final Map<String, String> drafts = new HashMap<>();

    public boolean isTypingMonitorEnabled() {
        return false;
    }

    public String getDraft(String conversationId) {
        return drafts.get(conversationId);
    }

    public void saveDraft(String conversationId, String content) {
        // Null or empty content deletes the draft, so getDraft then returns null rather than an
        // empty string.
        if (content == null || content.isEmpty()) {
            drafts.remove(conversationId);
        } else {
            drafts.put(conversationId, content);
        }
    }
}
