// Stand-in for the NetEase NIM SDK: switches of a custom notification (push is not modelled).
package com.netease.nimlib.sdk.msg.model;

public class CustomNotificationConfig {
    public boolean enablePush = true;
    public boolean enablePushNick = false;
    public boolean enableUnreadCount = true;
}
