// Stand-in for the NetEase NIM SDK: registering for team events (see MsgServiceObserve for which account's).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamServiceObserver {
    /** A team the account is in was made, joined or changed. */
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);

    /** The account left, was removed from, or saw the dismissal of a team. */
    void observeTeamRemove(Observer<Team> observer, boolean register);

    /** Members joined or changed role or nick. */
    void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register);

    /** Members left or were removed (told to them too). */
    void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register);
}
