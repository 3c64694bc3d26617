// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMChatRoom).
package com.hyphenate.chat;

public class EMChatRoom {
    public String id;
    public String name;
}
