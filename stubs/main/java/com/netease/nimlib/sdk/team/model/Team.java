// Stand-in for the NetEase NIM SDK: a team (group chat), as seen by the logged-in account.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.io.Serializable;

/** A snapshot taken when it was queried; isMyTeam and the notify type are the viewer's. */
public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    TeamTypeEnum getType();

    String getAnnouncement();

    String getIntroduce();

    String getCreator();

    int getMemberCount();

    int getMemberLimit();

    VerifyTypeEnum getVerifyType();

    long getCreateTime();

    /** The client-side extension (kept on this snapshot only). */
    String getExtension();

    void setExtension(String extension);

    /** The free text the app server keeps (TeamFieldEnum.Ext_Server). */
    String getExtServer();

    boolean isMyTeam();

    TeamMessageNotifyTypeEnum getMessageNotifyType();

    /** @deprecated as in the SDK: use getMessageNotifyType. */
    @Deprecated
    boolean mute();

    TeamInviteModeEnum getTeamInviteMode();

    TeamBeInviteModeEnum getTeamBeInviteMode();

    TeamUpdateModeEnum getTeamUpdateMode();

    TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode();

    boolean isAllMute();

    TeamAllMuteModeEnum getMuteMode();
}
