// Stand-in for the NetEase NIM SDK: team notification: a member left the team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class LeaveTeamAttachment extends NotificationAttachment {
    public LeaveTeamAttachment(NotificationType type, String json) {
        super(type, json);
    }
}
