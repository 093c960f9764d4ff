// Stand-in for the NetEase NIM SDK: team notification: members joined, were removed, or became or stopped being managers, or the owner changed.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class MemberChangeAttachment extends NotificationAttachment {
    public MemberChangeAttachment(NotificationType type, String json) {
        super(type, json);
    }
}
