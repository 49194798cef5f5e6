// Stand-in for the chat SDK (com.easemob): a chat message, kept in memory by EMChatManager.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    /**
     * Only text messages exist in this stub; the SDK's Type also has image, voice, video,
     * location, file and command.
     */
    public enum Type {
        TXT
    }

    private static final AtomicLong SEQ = new AtomicLong();

    private final Type type;
    private final String msgId;
    private MessageBody body;
    private String from;
    private String to;
    private long msgTime;

    private EMMessage(Type type) {
        this.type = type;
        this.msgId = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
        this.msgTime = System.currentTimeMillis();
    }

    /** A message to send; from is the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage msg = new EMMessage(type);
        msg.from = EMChatManager.getInstance().getCurrentUser();
        return msg;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the receiver. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    void setFrom(String from) {
        this.from = from;
    }
}
