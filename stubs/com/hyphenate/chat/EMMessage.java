// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMMessage).
package com.hyphenate.chat;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private final Type type;
    private EMMessageBody body;
    String msgId = "";
    String from;
    String to;
    long time;
    Direct direct = Direct.SEND;
    Status status = Status.CREATE;

    EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = new EMMessage(Type.TXT);
        m.setBody(new EMTextMessageBody(content));
        m.setTo(to);
        return m;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return time;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    /** The peer's id: the receiver of a sent message, the sender of a received one. */
    public String conversationId() {
        // Group chats are not modelled: for a received group message the SDK gives the group id,
        // while this stub gives the sender.
        return direct == Direct.SEND ? to : from;
    }
}
