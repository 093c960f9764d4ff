// Stand-in for the NetEase NIM SDK: one member of a team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;

/** A snapshot taken when it was queried. */
public interface TeamMember extends Serializable {
    String getAccount();

    TeamMemberType getType();

    /** The member's nick in this team, or null. */
    String getTeamNick();

    long getJoinTime();
}
