/*
 * Static wrappers around the NIM TeamService and MsgService; each one fetches the service and
 * returns its InvocationFuture, so the caller attaches a callback or waits on it. One helper
 * instead builds a tip message and saves it only to the local store. An instance comes from
 * newInstance, which attaches a lifecycle observer whose handlers have empty bodies. bindObserver
 * supplies the OnTeamMsgChatChangeObserver that the instance methods read.
 */
package com.netease.nim.uikit.refactor.inm.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimTeamManager {
    //==============================成员变量========================================================
    private OnTeamMsgChatChangeObserver mOnTeamMsgChatChangeObserver;

    private NimTeamManager(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(new MyObserver());
    }

    /**
     * Accepts an invitation to join the team sent by the given account.
     */
    public static InvocationFuture<Void> acceptInvite(String teamId, String account) {
        return NIMClient.getService(TeamService.class).acceptInvite(teamId, account);
    }

    /**
     * The future yields the TeamMember records of the accounts made managers.
     */
    public static InvocationFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts) {
        return NIMClient.getService(TeamService.class).addManagers(teamId, accounts);
    }

    public static InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        return NIMClient.getService(TeamService.class).addMembers(teamId, accounts);
    }

    /**
     * Like addMembers, but also passes a pop-up message and custom info to the SDK with the
     * invitation.
     */
    public static InvocationFuture<List<String>> addMembersEx(String teamId, List<String> accounts, String popUpMessage, String customInfo) {
        return NIMClient.getService(TeamService.class).addMembersEx(teamId, accounts, popUpMessage, customInfo);
    }

    public static InvocationFuture<Team> applyJoinTeam(String teamId, String reason) {
        return NIMClient.getService(TeamService.class).applyJoinTeam(teamId, reason);
    }

    /**
     * The team type is fixed to Advanced; the caller supplies only the field map, postscript and
     * initial members.
     */
    public static InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, String postscript, List<String> memberList) {
        return NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, postscript, memberList);
    }

    /**
     * Dismissing disbands the whole team, while quitTeam below removes only the current user.
     */
    public static InvocationFuture<Void> dismissTeam(String teamId) {
        return NIMClient.getService(TeamService.class).dismissTeam(teamId);
    }

    private String getTeamId() {
        return mOnTeamMsgChatChangeObserver.getTeamId();
    }

    public static NimTeamManager newInstance(LifecycleOwner lifecycleOwner) {
        return new NimTeamManager(lifecycleOwner);
    }

    private InvocationFuture<Void> observeTeamUpdate(String teamId, String account, String teamNickname) {
        return NIMClient.getService(TeamService.class).updateMemberNick(teamId, account, teamNickname);
    }

    /**
     * The text goes both into the message body and into the remote extension under "content", so
     * readers of either field get it.
     */
    public static void onSendCustomNoticeMessage(String sessionId, String content) {
        // Capacity 1, since the map holds a single entry.
        Map<String, Object> remoteExtension = new HashMap<>(1);
        remoteExtension.put("content", content);

        // A tip message in a Team session whose id is sessionId; it is saved below, not sent.
        IMMessage message = MessageBuilder.createTipMessage(sessionId, SessionTypeEnum.Team);
        message.setRemoteExtension(remoteExtension);
        message.setContent(content);

        CustomMessageConfig config = new CustomMessageConfig();
        // With unread counting off, saving this tip does not raise the session's unread count.
        config.enableUnreadCount = false;
        message.setConfig(config);
        // Marked as succeeded because the message never goes through sending, so it should not
        // show as pending or failed.
        message.setStatus(MsgStatusEnum.success);

        // Written only to the local message store on this device; other team members never receive
        // it.
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }


    public static InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        return NIMClient.getService(TeamService.class).queryMemberList(teamId);
    }

    public static InvocationFuture<Team> queryTeam(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeam(teamId);
    }

    /**
     * Asynchronous: the result or error reaches requestCallback rather than being returned.
     */
    public static void queryTeamList(final RequestCallback<List<Team>> requestCallback) {
        TeamService teamService = NIMSDK.getTeamService();
        teamService.queryTeamList().setCallback(requestCallback);
    }

    /**
     * Returns the list directly instead of a future, so the calling thread waits for the lookup.
     */
    public static List<Team> queryTeamListBlock() {
        return NIMSDK.getTeamService().queryTeamListBlock();
    }

    /**
     * Looks up several teams at once by id; the future yields the teams found.
     */
    public static InvocationFuture<List<Team>> queryTeamListById(List<String> ids) {
        return NIMSDK.getTeamService().queryTeamListById(ids);
    }

    public static InvocationFuture<Void> quitTeam(String teamId) {
        return NIMClient.getService(TeamService.class).quitTeam(teamId);
    }

    private void registernTeamObserver() {
        NIMClient.getService(TeamService.class).muteTeam(getTeamId(), TeamMessageNotifyTypeEnum.Manager)
                .setCallback(mOnTeamMsgChatChangeObserver);
    }

    public static InvocationFuture<Void> removeMember(String teamId, String member) {
        return NIMClient.getService(TeamService.class).removeMember(teamId, member);
    }

    /**
     * Batch form of removeMember, taking a list of accounts in one request.
     */
    public static InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        return NIMClient.getService(TeamService.class).removeMembers(teamId, accounts);
    }

    /**
     * Unlike queryTeam, this takes the team id through the SDK's search call.
     */
    public static InvocationFuture<Team> searchTeam(String teamId) {
        return NIMClient.getService(TeamService.class).searchTeam(teamId);
    }

    public static InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean isLeave) {
        return NIMClient.getService(TeamService.class).transferTeam(teamId, account, isLeave);
    }

    /**
     * Updates the extension map on the current user's own membership in the team.
     */
    public static InvocationFuture<Void> updateMyMemberExtension(String teamId, Map<String, Object> extMap) {
        return NIMClient.getService(TeamService.class).updateMyMemberExtension(teamId, extMap);
    }

    public static InvocationFuture<Void> updateMyTeamNick(String teamId, String nick) {
        return NIMClient.getService(TeamService.class).updateMyTeamNick(teamId, nick);
    }

    private void 强制推送() {
        IMMessage message = MessageBuilder.createTextMessage("testAccount", SessionTypeEnum.Team, "指定推送消息");
        MemberPushOption memberPushOption = new MemberPushOption();
        memberPushOption.setForcePush(true);
        memberPushOption.setForcePushContent(message.getContent());

        List<String> accountList = new ArrayList<>();
        accountList.add("account1");
        accountList.add("account2");
        memberPushOption.setForcePushList(accountList);
        message.setMemberPushOption(memberPushOption);

        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }


    /**
     * Replaces any earlier target; instance methods read the team id from it.
     */
    public void bindObserver(OnTeamMsgChatChangeObserver observer) {
        mOnTeamMsgChatChangeObserver = observer;
    }






    /**
     * Fetches read-receipt details for a team message; the future yields a TeamMsgAckInfo.
     */
    public InvocationFuture<TeamMsgAckInfo> fetchTeamMessageReceiptDetail(IMMessage message) {
        TeamService teamService = NIMSDK.getTeamService();
        return teamService.fetchTeamMessageReceiptDetail(message);
    }


    //===========================绑定生命周期观察者========================================
    public class MyObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
        }

    }

    /**
     * Extends the raw RequestCallback, so a bound implementation can be passed straight to
     * setCallback on SDK futures while also supplying the team id.
     */
    public interface OnTeamMsgChatChangeObserver extends RequestCallback {
        String getTeamId();

        void onMessageSend(IMMessage message);
    }
}
