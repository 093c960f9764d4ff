// Stand-in for the NetEase NIM SDK: team notification: the team was dismissed.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class DismissAttachment extends NotificationAttachment {
    public DismissAttachment(NotificationType type, String json) {
        super(type, json);
    }
}
