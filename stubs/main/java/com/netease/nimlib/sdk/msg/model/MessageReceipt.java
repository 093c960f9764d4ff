// Stand-in for the NetEase NIM SDK: a read receipt: the other account has read the conversation up to a time.
package com.netease.nimlib.sdk.msg.model;

public class MessageReceipt {
    private final String sessionId;
    private final long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    /** The account that read the messages. */
    public String getSessionId() {
        return sessionId;
    }

    /** Messages up to this time have been read. */
    public long getTime() {
        return time;
    }
}
