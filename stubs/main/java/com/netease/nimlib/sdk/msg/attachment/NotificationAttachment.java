// Stand-in for the NetEase NIM SDK: the body of a team notification message.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

/**
 * Its JSON has the SDK's shape: {"id": type, "data": {"tinfo": {"1": team id, "3": name, "5":
 * creator, "20": icon}, "ids": [accounts], "uinfos": [{"1": account, "3": nick, "4": avatar}]}}.
 */
public abstract class NotificationAttachment implements MsgAttachment {
    private final NotificationType type;
    private final String json;

    protected NotificationAttachment(NotificationType type, String json) {
        this.type = type;
        this.json = json;
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
