// Stand-in for the NetEase NIM SDK: a team of the IM stand-in as one account sees it.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/** A snapshot filled by ImServer; teams are free to join and managed by owner and managers. */
final class TeamImpl implements Team {
    String id;
    String name;
    String icon;
    TeamTypeEnum type;
    String introduce;
    String creator;
    String extServer;
    String extension;
    int memberCount;
    int memberLimit;
    long createTime;
    boolean myTeam;
    TeamMessageNotifyTypeEnum messageNotifyType = TeamMessageNotifyTypeEnum.All;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getAnnouncement() {
        return null;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public VerifyTypeEnum getVerifyType() {
        return VerifyTypeEnum.Free;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    @Override
    public boolean isMyTeam() {
        return myTeam;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return messageNotifyType;
    }

    @Override
    @Deprecated
    public boolean mute() {
        return messageNotifyType == TeamMessageNotifyTypeEnum.Mute;
    }

    @Override
    public TeamInviteModeEnum getTeamInviteMode() {
        return type == TeamTypeEnum.Normal ? TeamInviteModeEnum.All : TeamInviteModeEnum.Manager;
    }

    @Override
    public TeamBeInviteModeEnum getTeamBeInviteMode() {
        return TeamBeInviteModeEnum.NoAuth;
    }

    @Override
    public TeamUpdateModeEnum getTeamUpdateMode() {
        return TeamUpdateModeEnum.Manager;
    }

    @Override
    public TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode() {
        return TeamExtensionUpdateModeEnum.Manager;
    }

    @Override
    public boolean isAllMute() {
        return false;
    }

    @Override
    public TeamAllMuteModeEnum getMuteMode() {
        return TeamAllMuteModeEnum.Cancel;
    }
}
