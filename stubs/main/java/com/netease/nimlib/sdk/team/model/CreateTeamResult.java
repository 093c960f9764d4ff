// Stand-in for the NetEase NIM SDK: the answer to TeamService.createTeam.
package com.netease.nimlib.sdk.team.model;

public class CreateTeamResult {
    private final Team team;

    public CreateTeamResult(Team team) {
        this.team = team;
    }

    /** The new team, as its creator sees it. */
    public Team getTeam() {
        return team;
    }
}
