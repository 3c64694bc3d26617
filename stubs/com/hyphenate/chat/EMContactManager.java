// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMContactManager): the blacklist in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private final List<String> blackList = new ArrayList<>();

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    /**
     * The both flag is ignored, and nothing reaches a server.
     */
    public synchronized void addUserToBlackList(String user, boolean both) {
        if (!blackList.contains(user)) {
            blackList.add(user);
        }
    }

    public synchronized void removeUserFromBlackList(String user) {
        blackList.remove(user);
    }
}
