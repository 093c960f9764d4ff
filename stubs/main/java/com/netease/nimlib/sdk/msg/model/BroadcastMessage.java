// Stand-in for the NetEase NIM SDK: a message to all users (the stand-in has no way to send one).
package com.netease.nimlib.sdk.msg.model;

public class BroadcastMessage {
    private final String content;

    public BroadcastMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
