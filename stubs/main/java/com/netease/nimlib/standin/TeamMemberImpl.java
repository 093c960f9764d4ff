// Stand-in for the NetEase NIM SDK: a team member of the IM stand-in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

/** A snapshot: the setters (the IM stand-in's, as it builds a member) change this object only. */
public class TeamMemberImpl implements TeamMember {
    private String account;
    private TeamMemberType type = TeamMemberType.Normal;
    private String teamNick;
    long joinTime;

    public TeamMemberImpl() {
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    public void setType(TeamMemberType type) {
        this.type = type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }
}
