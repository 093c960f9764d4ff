// Stand-in for the NetEase NIM SDK: teams (group chats) and their members, for the logged-in account.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Changes are told to the members as team notification messages and through TeamServiceObserver.
 * Failures: 803 no such team, 804 not a member, 802 not allowed (owner-only or manager-only),
 * 809 already a member.
 */
public interface TeamService {
    /** The logged-in account becomes owner; the listed accounts join as members. */
    InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members);

    /** Owner or manager (any member in a Normal team). Answers the accounts that were already in. */
    InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts);

    InvocationFuture<List<String>> addMembersEx(String teamId, List<String> accounts, String popUpMessage, String customInfo);

    /** Teams are free to join: the logged-in account joins at once. */
    InvocationFuture<Team> applyJoinTeam(String teamId, String reason);

    /** Joins the team (invitations need no answer in the stand-in, so this joins if not yet in). */
    InvocationFuture<Void> acceptInvite(String teamId, String inviter);

    /** The owner removes anyone, a manager removes normal members. */
    InvocationFuture<Void> removeMember(String teamId, String account);

    InvocationFuture<Void> removeMembers(String teamId, List<String> accounts);

    /** Anyone but the owner. */
    InvocationFuture<Void> quitTeam(String teamId);

    /** Owner only. */
    InvocationFuture<Void> dismissTeam(String teamId);

    /** Owner only; answers the changed members. */
    InvocationFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts);

    InvocationFuture<List<TeamMember>> removeManagers(String teamId, List<String> accounts);

    /** Owner only: the account becomes owner, the old owner a member (or leaves). Answers the changed members. */
    InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit);

    /** Owner or manager. */
    InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields);

    /** Owner or manager, or the member itself. */
    InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick);

    InvocationFuture<Void> updateMyTeamNick(String teamId, String nick);

    InvocationFuture<Void> updateMyMemberExtension(String teamId, Map<String, Object> extension);

    InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType);

    /** Oldest member first; empty for a team the account is not in. */
    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    /** Any team, whether a member or not. */
    InvocationFuture<Team> queryTeam(String teamId);

    /** null when there is no such team. */
    Team queryTeamBlock(String teamId);

    InvocationFuture<Team> searchTeam(String teamId);

    /** The teams the account is in. */
    InvocationFuture<List<Team>> queryTeamList();

    List<Team> queryTeamListBlock();

    /** Those of the given teams the account is in. */
    InvocationFuture<List<Team>> queryTeamListById(List<String> teamIds);

    int queryTeamCountBlock();

    InvocationFuture<TeamMsgAckInfo> fetchTeamMessageReceiptDetail(IMMessage message);
}
