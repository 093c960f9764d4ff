// Stand-in for the NetEase NIM SDK: per-message switches.
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    /** false: the message does not raise the receiver's unread count. */
    public boolean enableUnreadCount = true;
}
