// Stand-in for the NetEase NIM SDK: TeamService on the in-process IM stand-in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TeamServiceImpl implements TeamService {
    private final ImServer server = ImServer.get();

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members) {
        return ImFuture.of(() -> new CreateTeamResult(server.createTeam(server.me(), fields, type, members)));
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        return ImFuture.of(() -> server.addMembers(server.me(), teamId, accounts));
    }

    @Override
    public InvocationFuture<List<String>> addMembersEx(String teamId, List<String> accounts, String popUpMessage, String customInfo) {
        return addMembers(teamId, accounts);
    }

    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String reason) {
        return ImFuture.of(() -> server.joinTeam(server.me(), teamId));
    }

    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        return ImFuture.of(() -> {
            Team team = server.teamFor(teamId);
            if (!team.isMyTeam()) {
                server.joinTeam(server.me(), teamId);
            }
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> removeMember(String teamId, String account) {
        return removeMembers(teamId, Collections.singletonList(account));
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        return ImFuture.of(() -> {
            server.removeMembers(server.me(), teamId, accounts);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        return ImFuture.of(() -> {
            server.quitTeam(server.me(), teamId);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        return ImFuture.of(() -> {
            server.dismissTeam(server.me(), teamId);
            return null;
        });
    }

    @Override
    public InvocationFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts) {
        return ImFuture.of(() -> server.setManagers(server.me(), teamId, accounts, true));
    }

    @Override
    public InvocationFuture<List<TeamMember>> removeManagers(String teamId, List<String> accounts) {
        return ImFuture.of(() -> server.setManagers(server.me(), teamId, accounts, false));
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        return ImFuture.of(() -> server.transferTeam(server.me(), teamId, account, quit));
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        return ImFuture.of(() -> {
            server.updateTeamFields(server.me(), teamId, fields);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick) {
        return ImFuture.of(() -> {
            server.updateMemberNick(server.me(), teamId, account, nick);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> updateMyTeamNick(String teamId, String nick) {
        return ImFuture.of(() -> {
            String me = server.me();
            server.updateMemberNick(me, teamId, me, nick);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> updateMyMemberExtension(String teamId, Map<String, Object> extension) {
        return ImFuture.of(() -> {
            server.setMemberExtension(teamId, extension);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        return ImFuture.of(() -> {
            server.muteTeam(teamId, notifyType);
            return null;
        });
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        return ImFuture.of(() -> server.members(teamId));
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        return ImFuture.of(() -> server.teamFor(teamId));
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return server.teamOrNull(teamId);
    }

    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        return queryTeam(teamId);
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return ImFuture.of(server::myTeams);
    }

    @Override
    public List<Team> queryTeamListBlock() {
        return server.myTeams();
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamListById(List<String> teamIds) {
        return ImFuture.of(() -> {
            List<Team> result = new ArrayList<>();
            for (Team team : server.myTeams()) {
                if (teamIds.contains(team.getId())) {
                    result.add(team);
                }
            }
            return result;
        });
    }

    @Override
    public int queryTeamCountBlock() {
        return server.myTeams().size();
    }

    @Override
    public InvocationFuture<TeamMsgAckInfo> fetchTeamMessageReceiptDetail(IMMessage message) {
        return ImFuture.of(TeamMsgAckInfo::new);
    }
}
