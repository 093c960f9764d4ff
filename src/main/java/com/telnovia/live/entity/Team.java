/*
 * Describes a team as parsed by Gson, accepting either the long or the short JSON key for id,
 * name, icon and member count. Creator lookups fall back to the current anchor id, and
 * isCreateByMyself compares that with the local user's id. Equality and hashing rest on teamId
 * alone.
 */
package com.telnovia.live.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

public class Team {

    /**
     * Gson reads either key; on output it writes teamId.
     */
    @SerializedName(value = "teamId", alternate = {"id"})
    private String teamId;
    @SerializedName(value = "teamName", alternate = {"name"})
    private String teamName;
    @SerializedName(value = "teamIcon", alternate = {"url"})
    private String teamIcon;
    private int teamType;
    private String teamCreator;
    @SerializedName(value = "teamMemberCount", alternate = {"count"})
    private int teamMemberCount;
    private String teamAnnouncement;
    private String teamIntroduce;

    private int teamMemberLimit;
    private boolean isMyTeam;

    public int getTeamType() {
        return teamType;
    }

    public String getTeamCreator() {
        // A null or empty creator yields the anchor id as text, so anchor id 42 gives "42".
        return TextUtils.isEmpty(teamCreator) ? LogicCenter.getInstance().getAnchorId() + "" : teamCreator;
    }

    public void setTeamAnnouncement(String teamAnnouncement) {
        this.teamAnnouncement = teamAnnouncement;
    }

    public String getTeamAnnouncement() {
        return teamAnnouncement;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamIntroduce() {
        return teamIntroduce;
    }

    public int getTeamMemberCount() {
        return teamMemberCount;
    }

    public int getTeamMemberLimit() {
        return teamMemberLimit;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamIcon() {
        return teamIcon;
    }


    public boolean isCreateByMyself() {
        // Compares as strings; gives false when there is no local user, and with no stored creator
        // the check is made against the anchor id.
        return AppKernelManager.localUser != null ? (AppKernelManager.localUser.getAiUserId() + "").equals(getTeamCreator())
                : false;
    }

    /**
     * Teams are equal when their ids are equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof Team) {
            return teamId.equals(((Team) o).getTeamId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only teamId; a null id hashes to 0.
        return teamId != null ? teamId.hashCode() : 0;
    }

}
