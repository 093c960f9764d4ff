// Stand-in for the NetEase NIM UIKit: looks up teams.
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;

public interface TeamProvider {
    /** null when there is no such team. */
    Team getTeamById(String teamId);
}
