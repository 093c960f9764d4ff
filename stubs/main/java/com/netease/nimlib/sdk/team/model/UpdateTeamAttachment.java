// Stand-in for the NetEase NIM SDK: team notification: the team's profile changed.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.Map;

public class UpdateTeamAttachment extends NotificationAttachment {
    private final Map<TeamFieldEnum, Object> updatedFields;

    public UpdateTeamAttachment(String json, Map<TeamFieldEnum, Object> updatedFields) {
        super(NotificationType.UpdateTeam, json);
        this.updatedFields = updatedFields;
    }

    /** The fields that changed, with their new values. */
    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return updatedFields;
    }
}
