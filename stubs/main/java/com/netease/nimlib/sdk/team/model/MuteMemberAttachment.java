// Stand-in for the NetEase NIM SDK: team notification: a member was muted (the stand-in has no way to mute, so none is made).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class MuteMemberAttachment extends NotificationAttachment {
    public MuteMemberAttachment(NotificationType type, String json) {
        super(type, json);
    }
}
