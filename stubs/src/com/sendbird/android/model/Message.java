/*
 * Stand-in for the chat service SDK's message (com.sendbird.android, not served here), as the
 * stub server's sb/* endpoints send it.
 */
package com.sendbird.android.model;

public class Message {
    private long messageId;
    private String senderName;
    private String message;

    public long getMessageId() {
        return messageId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }
}
