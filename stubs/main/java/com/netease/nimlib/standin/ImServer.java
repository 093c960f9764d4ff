// Stand-in for the NetEase NIM SDK: the IM service itself (accounts, messages, recent contacts, teams, friends, profiles), in memory, one per JVM.
package com.netease.nimlib.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The IM service the NIM stand-in talks to. It keeps everything per account, so one JVM can act
 * as several accounts: the SDK services act for the account logged in through AuthService (the
 * "device"), while the public methods marked "server side" act for any account, as the app's
 * server (or a test) would through NetEase's server API.
 *
 * <p>Events go to the observers registered through the SDK: an observer gets the events of
 * whichever account is logged in now. Another phone of an account (server side) gets that
 * account's. Every callback runs on the main thread.
 *
 * <p>Result codes: 302 wrong token, 403 not logged in, 404 nothing to answer, 801 team full, 802
 * not allowed in the team, 803 no such team, 804 not a member, 809 already a member.
 */
public final class ImServer {

    /** The kinds of event observers can register for. */
    public enum Kind {
        RECEIVE_MESSAGE, RECENT_CONTACT, RECENT_CONTACT_DELETED, MSG_STATUS, MESSAGE_RECEIPT,
        CUSTOM_NOTIFICATION, BROADCAST_MESSAGE, SYSTEM_MESSAGE, SYSTEM_UNREAD_COUNT,
        TEAM_UPDATE, TEAM_REMOVE, MEMBER_UPDATE, MEMBER_REMOVE, USER_INFO_UPDATE,
        /** List of accounts that became friends of the observed account (stand-in only, for the UIKit). */
        FRIEND_ADDED,
        /** List of accounts that stopped being friends of the observed account (stand-in only). */
        FRIEND_DELETED
    }

    private static final ImServer INSTANCE = new ImServer();
    private static final int TEAM_MEMBER_LIMIT = 200;

    public static ImServer get() {
        return INSTANCE;
    }

    // ---- the server's data
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, NimUserInfo> users = new HashMap<>();
    private final Map<String, Box> boxes = new HashMap<>();
    private final Map<String, TeamRecord> teams = new LinkedHashMap<>();
    private long lastTime;
    private long lastTeamId = 10000000L;
    private long lastSystemMessageId;

    // ---- the device's state
    private String current;
    private final List<Registration> registrations = new ArrayList<>();
    private final List<IMMessageFilter> filters = new ArrayList<>();
    private SDKOptions options;
    private boolean notificationToggle = true;

    private ImServer() {
    }

    // =============================================================================== server side

    /** Lets the account log in with this token (replacing an earlier one). */
    public synchronized void registerAccount(String account, String token) {
        tokens.put(account, token);
    }

    /** Sets the account's profile and tells every profile observer. */
    public synchronized void setUserInfo(String account, String name, String avatar, GenderEnum gender, String birthday) {
        NimUserInfo info = new NimUserInfoImpl(account, name, avatar, gender, birthday);
        users.put(account, info);
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.kind == Kind.USER_INFO_UPDATE) {
                post(r, Collections.singletonList(info));
            }
        }
    }

    /** Forgets all accounts, messages, teams and friends and logs out; registered observers stay. */
    public synchronized void reset() {
        tokens.clear();
        users.clear();
        boxes.clear();
        teams.clear();
        current = null;
    }

    /** Makes the two accounts friends of each other. */
    public synchronized void addFriendship(String a, String b) {
        if (box(a).friends.add(b)) {
            deliver(Kind.FRIEND_ADDED, a, Collections.singletonList(b));
        }
        if (box(b).friends.add(a)) {
            deliver(Kind.FRIEND_ADDED, b, Collections.singletonList(a));
        }
    }

    /** Ends the friendship both ways. */
    public synchronized void deleteFriendship(String a, String b) {
        if (box(a).friends.remove(b)) {
            deliver(Kind.FRIEND_DELETED, a, Collections.singletonList(b));
        }
        if (box(b).friends.remove(a)) {
            deliver(Kind.FRIEND_DELETED, b, Collections.singletonList(a));
        }
    }

    /** The owner makes a team with the fields set and the listed accounts as members. */
    public synchronized Team createTeam(String owner, Map<TeamFieldEnum, ? extends Serializable> fields,
                                        TeamTypeEnum type, List<String> members) {
        TeamRecord t = new TeamRecord(String.valueOf(++lastTeamId), type == null ? TeamTypeEnum.Advanced : type, nextTime());
        t.owner = owner;
        t.members.put(owner, new MemberRecord(owner, TeamMemberType.Owner, t.createTime));
        if (fields != null) {
            for (Map.Entry<TeamFieldEnum, ? extends Serializable> e : fields.entrySet()) {
                t.set(e.getKey(), e.getValue());
            }
        }
        teams.put(t.id, t);
        List<String> added = new ArrayList<>();
        if (members != null) {
            for (String account : members) {
                if (!t.members.containsKey(account)) {
                    t.members.put(account, new MemberRecord(account, TeamMemberType.Normal, nextTime()));
                    added.add(account);
                }
            }
        }
        if (!added.isEmpty()) {
            teamNotice(t, owner, NotificationType.InviteMember, added, t.members.keySet());
        }
        teamChanged(t, t.members.keySet());
        return snapshot(t, owner);
    }

    /** The account joins the team as a normal member. */
    public synchronized Team joinTeam(String account, String teamId) {
        TeamRecord t = team(teamId);
        if (t.members.containsKey(account)) {
            throw new ImException(ResponseCode.RES_ETEAM_ALREADY_IN);
        }
        addToTeam(t, account, Collections.singletonList(account), NotificationType.PassTeamApply);
        return snapshot(t, account);
    }

    /** The operator (owner or manager; any member of a Normal team) adds the accounts; answers those already in. */
    public synchronized List<String> addMembers(String operator, String teamId, List<String> accounts) {
        TeamRecord t = team(teamId);
        TeamMemberType role = role(t, operator);
        if (t.type == TeamTypeEnum.Advanced && role == TeamMemberType.Normal) {
            throw new ImException(ResponseCode.RES_ETEAM_NO_PERMISSION);
        }
        List<String> already = new ArrayList<>();
        List<String> fresh = new ArrayList<>();
        for (String account : accounts) {
            (t.members.containsKey(account) || fresh.contains(account) ? already : fresh).add(account);
        }
        if (!fresh.isEmpty()) {
            addToTeam(t, operator, fresh, NotificationType.InviteMember);
        }
        return already;
    }

    /** The owner removes anyone but itself; a manager removes normal members. */
    public synchronized void removeMembers(String operator, String teamId, List<String> accounts) {
        TeamRecord t = team(teamId);
        TeamMemberType role = role(t, operator);
        for (String account : accounts) {
            TeamMemberType target = role(t, account);
            boolean allowed = role == TeamMemberType.Owner ? target != TeamMemberType.Owner
                    : role == TeamMemberType.Manager && target == TeamMemberType.Normal;
            if (!allowed) {
                throw new ImException(ResponseCode.RES_ETEAM_NO_PERMISSION);
            }
        }
        removeFromTeam(t, operator, accounts, NotificationType.KickMember);
    }

    /** The account (not the owner) leaves the team. */
    public synchronized void quitTeam(String account, String teamId) {
        TeamRecord t = team(teamId);
        if (role(t, account) == TeamMemberType.Owner) {
            throw new ImException(ResponseCode.RES_ETEAM_NO_PERMISSION);
        }
        removeFromTeam(t, account, Collections.singletonList(account), NotificationType.LeaveTeam);
    }

    /** The owner dismisses the team; its members keep the messages. */
    public synchronized void dismissTeam(String operator, String teamId) {
        TeamRecord t = team(teamId);
        if (role(t, operator) != TeamMemberType.Owner) {
            throw new ImException(ResponseCode.RES_ETEAM_NO_PERMISSION);
        }
        Set<String> members = new LinkedHashSet<>(t.members.keySet());
        teamNotice(t, operator, NotificationType.DismissTeam, Collections.emptyList(), members);
        teams.remove(t.id);
        for (String account : members) {
            TeamImpl team = snapshot(t, account);
            team.myTeam = false;
            deliver(Kind.TEAM_REMOVE, account, team);
        }
    }

    /** The owner makes the members managers (or normal members again); answers the changed members. */
    public synchronized List<TeamMember> setManagers(String operator, String teamId, List<String> accounts, boolean manager) {
        TeamRecord t = team(teamId);
        if (role(t, operator) != TeamMemberType.Owner) {
            throw new ImException(ResponseCode.RES_ETEAM_NO_PERMISSION);
        }
        List<String> changed = new ArrayList<>();
        for (String account : accounts) {
            MemberRecord m = t.members.get(account);
            if (m == null) {
                throw new ImException(ResponseCode.RES_ETEAM_NOT_MEMBER);
            }
            TeamMemberType to = manager ? TeamMemberType.Manager : TeamMemberType.Normal;
            if (m.type != TeamMemberType.Owner && m.type != to) {
                m.type = to;
                changed.add(account);
            }
        }
        if (!changed.isEmpty()) {
            teamNotice(t, operator, manager ? NotificationType.AddTeamManager : NotificationType.RemoveTeamManager,
                    changed, t.members.keySet());
        }
        List<TeamMember> result = memberSnapshots(t, changed);
        membersChanged(t, result);
        return result;
    }

    /** The owner hands the team to a member and becomes a normal member (or leaves); answers the changed members. */
    public synchronized List<TeamMember> transferTeam(String operator, String teamId, String account, boolean quit) {
        TeamRecord t = team(teamId);
        if (role(t, operator) != TeamMemberType.Owner) {
            throw new ImException(ResponseCode.RES_ETEAM_NO_PERMISSION);
        }
        MemberRecord heir = t.members.get(account);
        if (heir == null) {
            throw new ImException(ResponseCode.RES_ETEAM_NOT_MEMBER);
        }
        heir.type = TeamMemberType.Owner;
        t.members.get(operator).type = TeamMemberType.Normal;
        t.owner = account;
        teamNotice(t, operator, NotificationType.TransferOwner, Collections.singletonList(account), t.members.keySet());
        List<TeamMember> result = memberSnapshots(t, List.of(account, operator));
        membersChanged(t, result);
        teamChanged(t, t.members.keySet());
        if (quit) {
            removeFromTeam(t, operator, Collections.singletonList(operator), NotificationType.LeaveTeam);
        }
        return result;
    }

    /** The owner or a manager changes the team's profile. */
    public synchronized void updateTeamFields(String operator, String teamId, Map<TeamFieldEnum, ? extends Serializable> fields) {
        TeamRecord t = team(teamId);
        if (role(t, operator) == TeamMemberType.Normal) {
            throw new ImException(ResponseCode.RES_ETEAM_NO_PERMISSION);
        }
        Map<TeamFieldEnum, Object> updated = new LinkedHashMap<>();
        for (Map.Entry<TeamFieldEnum, ? extends Serializable> e : fields.entrySet()) {
            t.set(e.getKey(), e.getValue());
            updated.put(e.getKey(), e.getValue());
        }
        MessageImpl notice = MessageImpl.notice(t.id, operator, nextTime(),
                new UpdateTeamAttachment(noticeJson(NotificationType.UpdateTeam, t, Collections.emptyList()), updated));
        deliverNotice(t, operator, notice, t.members.keySet());
        teamChanged(t, t.members.keySet());
    }

    /** The owner or a manager, or the member itself, sets the member's nick in the team. */
    public synchronized void updateMemberNick(String operator, String teamId, String account, String nick) {
        TeamRecord t = team(teamId);
        MemberRecord m = t.members.get(account);
        if (m == null) {
            throw new ImException(ResponseCode.RES_ETEAM_NOT_MEMBER);
        }
        if (!operator.equals(account) && role(t, operator) == TeamMemberType.Normal) {
            throw new ImException(ResponseCode.RES_ETEAM_NO_PERMISSION);
        }
        m.nick = nick;
        membersChanged(t, memberSnapshots(t, Collections.singletonList(account)));
    }

    /** A text message from one account to another, as the app's server sends one through NetEase's server API. */
    public synchronized void sendText(String from, String to, String text) {
        MessageImpl m = MessageImpl.outgoing(to, SessionTypeEnum.P2P, MsgTypeEnum.text);
        m.setContent(text);
        m.prepareToSend(from, nextTime());
        receive(to, m.copyFor(from, MsgDirectionEnum.In));
    }

    /** Every team there is, oldest first, as its owner sees it (for the app server's group search). */
    public synchronized List<Team> allTeams() {
        List<Team> result = new ArrayList<>();
        for (TeamRecord t : teams.values()) {
            result.add(snapshot(t, t.owner));
        }
        return result;
    }

    // =============================================================================== the device

    /** NIMClient.init: the device starts afresh (logged out, no observers); the server keeps its data. */
    public synchronized void init(Context context, SDKOptions options) {
        this.options = options;
        current = null;
        registrations.clear();
        filters.clear();
    }

    /** NIMClient.toggleNotification (kept only: the stand-in posts no status-bar notifications). */
    public synchronized void setNotificationToggle(boolean on) {
        notificationToggle = on;
    }

    /** The logged-in account, or null. */
    public synchronized String currentAccount() {
        return current;
    }

    synchronized String me() {
        if (current == null) {
            throw new ImException(ResponseCode.RES_FORBIDDEN);
        }
        return current;
    }

    synchronized String nameOf(String account) {
        NimUserInfo info = account == null ? null : users.get(account);
        return info == null ? null : info.getName();
    }

    synchronized LoginInfo login(LoginInfo info) {
        String token = tokens.get(info.getAccount());
        if (token == null || !token.equals(info.getToken())) {
            throw new ImException(ResponseCode.RES_EUIDPASS);
        }
        current = info.getAccount();
        // the notifications kept while away sync after the login: behind its answer, which
        // setCallback posts once this call has returned
        String account = current;
        post(() -> post(() -> syncOffline(account)));
        String appKey = options == null || options.appKey == null ? "" : options.appKey;
        return new LoginInfo(info.getAccount(), info.getToken(), appKey);
    }

    private synchronized void syncOffline(String account) {
        if (account.equals(current)) {
            for (CustomNotification n : box(account).offlineNotifications) {
                deliver(Kind.CUSTOM_NOTIFICATION, account, n);
            }
            box(account).offlineNotifications.clear();
        }
    }

    /** Logs in if the token is right, otherwise stays logged out (the SDK's automatic login). */
    public synchronized void tryLogin(LoginInfo info) {
        try {
            login(info);
        } catch (ImException ignored) {
            // a stale saved login: stay logged out
        }
    }

    synchronized void logout() {
        current = null;
    }

    /** Registers (or removes) an observer for the logged-in account's events; see the class comment. */
    public synchronized void observe(Kind kind, Observer<?> observer, boolean register) {
        observe(kind, observer, register, null);
    }

    /** Server side: another phone signed in as the account, listening for its events (or no longer). */
    @SuppressWarnings("unchecked")
    public synchronized void observe(Kind kind, Observer<?> observer, boolean register, String account) {
        if (observer == null) {
            return;
        }
        registrations.removeIf(r -> r.kind == kind && r.observer == observer);
        if (register) {
            registrations.add(new Registration(kind, (Observer<Object>) observer, account));
        }
    }

    synchronized void registerFilter(IMMessageFilter filter) {
        filters.add(filter);
    }

    // ---- messages

    synchronized void send(MessageImpl m) {
        String from = me();
        m.prepareToSend(from, nextTime());
        if (m.getSessionType() == SessionTypeEnum.Team) {
            TeamRecord t = teams.get(m.getSessionId());
            if (t == null || !t.members.containsKey(from)) {
                fail(from, m);
                throw new ImException(t == null ? ResponseCode.RES_ETEAM_ENOTEXIST : ResponseCode.RES_ETEAM_NOT_MEMBER);
            }
            succeed(from, m);
            for (String member : t.members.keySet()) {
                if (!member.equals(from)) {
                    receive(member, m.copyFor(t.id, MsgDirectionEnum.In));
                }
            }
        } else if (m.getSessionType() == SessionTypeEnum.P2P) {
            succeed(from, m);
            if (!m.getSessionId().equals(from)) {
                receive(m.getSessionId(), m.copyFor(from, MsgDirectionEnum.In));
            }
        } else {
            fail(from, m);
            throw new ImException(ResponseCode.RES_FORBIDDEN);
        }
    }

    private void succeed(String from, MessageImpl m) {
        m.setStatus(MsgStatusEnum.success);
        store(from, m);
        deliver(Kind.MSG_STATUS, from, m);
    }

    private void fail(String from, MessageImpl m) {
        m.setStatus(MsgStatusEnum.fail);
        store(from, m);
        deliver(Kind.MSG_STATUS, from, m);
    }

    /** A message arrives for the account: kept (unless a filter drops it) and delivered. */
    private void receive(String account, MessageImpl m) {
        for (IMMessageFilter filter : filters) {
            if (filter.shouldIgnore(m)) {
                return;
            }
        }
        store(account, m);
        deliver(Kind.RECEIVE_MESSAGE, account, Collections.singletonList(m));
    }

    /** Keeps the message in the account's conversation and updates (and tells) its recent contact. */
    private void store(String account, MessageImpl m) {
        Box box = box(account);
        String key = key(m.getSessionType(), m.getSessionId());
        box.sessions.computeIfAbsent(key, k -> new ArrayList<>()).add(m);
        RecentContactImpl r = box.recents.computeIfAbsent(key, k -> new RecentContactImpl(m.getSessionId(), m.getSessionType()));
        r.setFromAccount(m.getFromAccount());
        r.setRecentMessageId(m.getUuid());
        r.setContent(summary(m));
        r.setTime(m.getTime());
        boolean chatting = m.getSessionId().equals(box.chattingId) && m.getSessionType() == box.chattingType;
        if (m.countsAsUnread() && !chatting) {
            r.setUnreadCount(r.getUnreadCount() + 1);
        }
        deliver(Kind.RECENT_CONTACT, account, Collections.singletonList(r.copy()));
    }

    private static String summary(IMMessage m) {
        switch (m.getMsgType()) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case notification:
                return "[群通知]";
            default:
                return m.getContent();
        }
    }

    synchronized void saveToLocal(MessageImpl m, boolean notify) {
        String account = me();
        m.setTime(nextTime());
        store(account, m);
        if (notify) {
            deliver(Kind.RECEIVE_MESSAGE, account, Collections.singletonList(m));
        }
    }

    synchronized List<IMMessage> history(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc, long toTime) {
        Box box = box(me());
        List<MessageImpl> all = box.sessions.getOrDefault(key(anchor.getSessionType(), anchor.getSessionId()), Collections.emptyList());
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getUuid().equals(anchor.getUuid())) {
                at = i;
                break;
            }
        }
        int from;
        int to;
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            to = at >= 0 ? at : anchor.getTime() <= 0 ? all.size() : countBefore(all, anchor.getTime(), false);
            from = Math.max(0, to - limit);
        } else {
            from = at >= 0 ? at + 1 : countBefore(all, anchor.getTime(), true);
            to = Math.min(all.size(), from + limit);
        }
        List<IMMessage> result = new ArrayList<>();
        for (MessageImpl m : all.subList(from, Math.max(from, to))) {
            if (toTime <= 0 || m.getTime() <= toTime) {
                result.add(m);
            }
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return result;
    }

    private static int countBefore(List<MessageImpl> all, long time, boolean inclusive) {
        int n = 0;
        for (MessageImpl m : all) {
            if (m.getTime() < time || inclusive && m.getTime() == time) {
                n++;
            }
        }
        return n;
    }

    synchronized List<IMMessage> messagesByUuid(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        for (List<MessageImpl> session : box(me()).sessions.values()) {
            for (MessageImpl m : session) {
                if (uuids.contains(m.getUuid())) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    synchronized void receipt(String sessionId, IMMessage message) {
        String reader = me();
        deliver(Kind.MESSAGE_RECEIPT, sessionId, Collections.singletonList(new MessageReceipt(reader, message.getTime())));
    }

    // ---- recent contacts

    synchronized List<RecentContact> recentContacts() {
        List<RecentContact> result = new ArrayList<>();
        for (RecentContactImpl r : box(me()).recents.values()) {
            result.add(r.copy());
        }
        result.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return result;
    }

    synchronized void deleteRecent(String contactId, SessionTypeEnum type, boolean notify) {
        String account = me();
        RecentContactImpl removed = box(account).recents.remove(key(type, contactId));
        if (removed != null && notify) {
            deliver(Kind.RECENT_CONTACT_DELETED, account, removed.copy());
        }
    }

    synchronized void updateRecent(RecentContact recent) {
        String account = me();
        RecentContactImpl r = box(account).recents.get(key(recent.getSessionType(), recent.getContactId()));
        if (r != null) {
            r.setTag(recent.getTag());
            deliver(Kind.RECENT_CONTACT, account, Collections.singletonList(r.copy()));
        }
    }

    synchronized void clearUnread(String contactId, SessionTypeEnum type) {
        String account = me();
        RecentContactImpl r = box(account).recents.get(key(type, contactId));
        if (r != null && r.getUnreadCount() > 0) {
            r.setUnreadCount(0);
            deliver(Kind.RECENT_CONTACT, account, Collections.singletonList(r.copy()));
        }
    }

    synchronized int totalUnread() {
        if (current == null) {
            return 0;
        }
        int total = 0;
        for (RecentContactImpl r : box(current).recents.values()) {
            total += r.getUnreadCount();
        }
        return total;
    }

    synchronized void setChatting(String contactId, SessionTypeEnum type) {
        if (current != null) {
            Box box = box(current);
            box.chattingId = contactId;
            box.chattingType = type;
        }
    }

    // ---- custom notifications

    synchronized void sendCustomNotification(CustomNotification n) {
        sendCustomNotification(me(), n);
    }

    /** A custom notification sent as from an account (also the app's backend, which sends its notices so). */
    public synchronized void sendCustomNotification(String from, CustomNotification n) {
        List<String> targets = new ArrayList<>();
        if (n.getSessionType() == SessionTypeEnum.Team) {
            TeamRecord t = team(n.getSessionId());
            role(t, from);
            targets.addAll(t.members.keySet());
            targets.remove(from);
        } else {
            targets.add(n.getSessionId());
        }
        for (String target : targets) {
            CustomNotification copy = new CustomNotification();
            copy.setSessionId(n.getSessionType() == SessionTypeEnum.Team ? n.getSessionId() : from);
            copy.setSessionType(n.getSessionType());
            copy.setFromAccount(from);
            copy.setContent(n.getContent());
            copy.setApnsText(n.getApnsText());
            copy.setPushPayload(n.getPushPayload());
            copy.setConfig(n.getConfig());
            copy.setSendToOnlineUserOnly(n.isSendToOnlineUserOnly());
            if (listening(Kind.CUSTOM_NOTIFICATION, target)) {
                deliver(Kind.CUSTOM_NOTIFICATION, target, copy);
            } else if (!n.isSendToOnlineUserOnly()) {
                box(target).offlineNotifications.add(copy);
            }
        }
    }

    // ---- friends and system messages

    synchronized void addFriend(AddFriendData data) {
        String from = me();
        String to = data.getAccount();
        if (data.getVerifyType() == VerifyType.VERIFY_REQUEST) {
            box(to).friendRequestsFrom.add(from);
            systemMessage(to, from, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST);
        } else {
            addFriendship(from, to);
            systemMessage(to, from, AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT);
        }
    }

    synchronized void ackFriendRequest(String account, boolean agree) {
        String me = me();
        if (!box(me).friendRequestsFrom.remove(account)) {
            throw new ImException(ResponseCode.RES_ENONEXIST);
        }
        if (agree) {
            addFriendship(me, account);
        }
        systemMessage(account, me, agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND);
    }

    synchronized boolean isFriend(String account) {
        return current != null && box(current).friends.contains(account);
    }

    synchronized List<String> friends() {
        return current == null ? new ArrayList<>() : new ArrayList<>(box(current).friends);
    }

    private void systemMessage(String to, String from, AddFriendNotify.Event event) {
        Box box = box(to);
        SystemMessage message = new SystemMessage(++lastSystemMessageId, SystemMessageType.AddFriend, from, new AddFriendNotify(event));
        box.systemMessages.add(0, message);
        box.systemUnread++;
        deliver(Kind.SYSTEM_MESSAGE, to, message);
        deliver(Kind.SYSTEM_UNREAD_COUNT, to, box.systemUnread);
    }

    synchronized List<SystemMessage> systemMessages(int offset, int limit) {
        List<SystemMessage> all = box(me()).systemMessages;
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    synchronized void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        for (SystemMessage m : box(me()).systemMessages) {
            if (m.getMessageId() == messageId) {
                m.setStatus(status);
            }
        }
    }

    // ---- profiles

    synchronized NimUserInfo userInfo(String account) {
        return users.get(account);
    }

    /** The account's role in the team, or null when it is not a member (or there is no such team). */
    public synchronized TeamMemberType roleOf(String teamId, String account) {
        TeamRecord t = teams.get(teamId);
        MemberRecord m = t == null ? null : t.members.get(account);
        return m == null ? null : m.type;
    }

    // ---- teams, as the logged-in account sees them

    synchronized Team teamOrNull(String teamId) {
        TeamRecord t = teams.get(teamId);
        return t == null ? null : snapshot(t, current);
    }

    synchronized Team teamFor(String teamId) {
        return snapshot(team(teamId), current);
    }

    synchronized List<Team> myTeams() {
        List<Team> result = new ArrayList<>();
        for (TeamRecord t : teams.values()) {
            if (current != null && t.members.containsKey(current)) {
                result.add(snapshot(t, current));
            }
        }
        return result;
    }

    synchronized List<TeamMember> members(String teamId) {
        TeamRecord t = team(teamId);
        if (current == null || !t.members.containsKey(current)) {
            return new ArrayList<>();
        }
        return memberSnapshots(t, t.members.keySet());
    }

    synchronized void setMemberExtension(String teamId, Map<String, Object> extension) {
        TeamRecord t = team(teamId);
        MemberRecord m = t.members.get(me());
        if (m == null) {
            throw new ImException(ResponseCode.RES_ETEAM_NOT_MEMBER);
        }
        m.extension = extension == null ? null : new HashMap<>(extension);
    }

    synchronized void muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        TeamRecord t = team(teamId);
        MemberRecord m = t.members.get(me());
        if (m == null) {
            throw new ImException(ResponseCode.RES_ETEAM_NOT_MEMBER);
        }
        m.notifyType = notifyType;
    }

    private TeamRecord team(String teamId) {
        TeamRecord t = teamId == null ? null : teams.get(teamId);
        if (t == null) {
            throw new ImException(ResponseCode.RES_ETEAM_ENOTEXIST);
        }
        return t;
    }

    private static TeamMemberType role(TeamRecord t, String account) {
        MemberRecord m = t.members.get(account);
        if (m == null) {
            throw new ImException(ResponseCode.RES_ETEAM_NOT_MEMBER);
        }
        return m.type;
    }

    private void addToTeam(TeamRecord t, String operator, List<String> accounts, NotificationType type) {
        if (t.members.size() + accounts.size() > t.memberLimit) {
            throw new ImException(ResponseCode.RES_ETEAM_LIMIT);
        }
        for (String account : accounts) {
            t.members.put(account, new MemberRecord(account, TeamMemberType.Normal, nextTime()));
        }
        teamNotice(t, operator, type, accounts, t.members.keySet());
        membersChanged(t, memberSnapshots(t, accounts));
        teamChanged(t, t.members.keySet());
    }

    private void removeFromTeam(TeamRecord t, String operator, List<String> accounts, NotificationType type) {
        List<TeamMember> removed = memberSnapshots(t, accounts);
        Set<String> told = new LinkedHashSet<>(t.members.keySet());
        teamNotice(t, operator, type, accounts, told);
        for (String account : accounts) {
            t.members.remove(account);
        }
        for (String account : told) {
            deliver(Kind.MEMBER_REMOVE, account, removed);
        }
        for (String account : accounts) {
            deliver(Kind.TEAM_REMOVE, account, snapshot(t, account));
        }
        teamChanged(t, t.members.keySet());
    }

    private void teamChanged(TeamRecord t, Collection<String> accounts) {
        for (String account : new ArrayList<>(accounts)) {
            deliver(Kind.TEAM_UPDATE, account, Collections.singletonList(snapshot(t, account)));
        }
    }

    private void membersChanged(TeamRecord t, List<TeamMember> changed) {
        if (changed.isEmpty()) {
            return;
        }
        for (String account : t.members.keySet()) {
            deliver(Kind.MEMBER_UPDATE, account, changed);
        }
    }

    /** A team notification message from the operator about the target accounts, to each recipient. */
    private void teamNotice(TeamRecord t, String operator, NotificationType type, List<String> targets, Collection<String> recipients) {
        String json = noticeJson(type, t, targets);
        NotificationAttachment attachment;
        switch (type) {
            case LeaveTeam:
                attachment = new LeaveTeamAttachment(type, json);
                break;
            case DismissTeam:
                attachment = new DismissAttachment(type, json);
                break;
            default:
                attachment = new MemberChangeAttachment(type, json);
        }
        deliverNotice(t, operator, MessageImpl.notice(t.id, operator, nextTime(), attachment), recipients);
    }

    private void deliverNotice(TeamRecord t, String operator, MessageImpl notice, Collection<String> recipients) {
        for (String account : new ArrayList<>(recipients)) {
            receive(account, notice.copyFor(t.id, account.equals(operator) ? MsgDirectionEnum.Out : MsgDirectionEnum.In));
        }
    }

    private String noticeJson(NotificationType type, TeamRecord t, List<String> targets) {
        try {
            JSONObject tinfo = new JSONObject().put("1", t.id).put("3", t.name).put("5", t.owner).put("20", t.icon);
            JSONArray ids = new JSONArray();
            JSONArray uinfos = new JSONArray();
            for (String account : targets) {
                ids.put(account);
                NimUserInfo info = users.get(account);
                MemberRecord m = t.members.get(account);
                String nick = info != null && info.getName() != null ? info.getName()
                        : m != null && m.nick != null ? m.nick : account;
                uinfos.put(new JSONObject().put("1", account).put("3", nick).put("4", info == null ? null : info.getAvatar()));
            }
            JSONObject data = new JSONObject().put("tinfo", tinfo).put("ids", ids).put("uinfos", uinfos);
            return new JSONObject().put("id", type.ordinal()).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private TeamImpl snapshot(TeamRecord t, String viewer) {
        TeamImpl team = new TeamImpl();
        team.id = t.id;
        team.name = t.name;
        team.icon = t.icon;
        team.type = t.type;
        team.introduce = t.introduce;
        team.creator = t.owner;
        team.extServer = t.extServer;
        team.memberCount = t.members.size();
        team.memberLimit = t.memberLimit;
        team.createTime = t.createTime;
        MemberRecord me = viewer == null ? null : t.members.get(viewer);
        team.myTeam = me != null && teams.containsKey(t.id);
        if (me != null) {
            team.messageNotifyType = me.notifyType;
        }
        return team;
    }

    private static List<TeamMember> memberSnapshots(TeamRecord t, Collection<String> accounts) {
        List<TeamMember> result = new ArrayList<>();
        for (String account : accounts) {
            MemberRecord m = t.members.get(account);
            if (m != null) {
                TeamMemberImpl member = new TeamMemberImpl();
                member.setAccount(m.account);
                member.setType(m.type);
                member.setTeamNick(m.nick);
                member.joinTime = m.joinTime;
                result.add(member);
            }
        }
        return result;
    }

    // =============================================================================== delivery

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void post(Registration r, Object event) {
        Object payload = event instanceof List ? new ArrayList<>((List<?>) event) : event;
        post(() -> {
            boolean stillRegistered;
            synchronized (ImServer.this) {
                stillRegistered = registrations.contains(r);
            }
            if (stillRegistered) {
                r.observer.onEvent(payload);
            }
        });
    }

    /** Posts the account's event to each observer that gets that account's events. */
    private void deliver(Kind kind, String account, Object event) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.kind == kind && r.follows(account, current)) {
                post(r, event);
            }
        }
    }

    private boolean listening(Kind kind, String account) {
        for (Registration r : registrations) {
            if (r.kind == kind && r.follows(account, current)) {
                return true;
            }
        }
        return false;
    }

    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private Box box(String account) {
        return boxes.computeIfAbsent(account, a -> new Box());
    }

    private static String key(SessionTypeEnum type, String id) {
        return type + "/" + id;
    }

    // =============================================================================== records

    /** What the service keeps for one account. */
    private static final class Box {
        final Map<String, List<MessageImpl>> sessions = new HashMap<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> friendRequestsFrom = new LinkedHashSet<>();
        final List<SystemMessage> systemMessages = new ArrayList<>();
        final List<CustomNotification> offlineNotifications = new ArrayList<>();
        int systemUnread;
        String chattingId;
        SessionTypeEnum chattingType;
    }

    private static final class TeamRecord {
        final String id;
        final TeamTypeEnum type;
        final long createTime;
        final int memberLimit = TEAM_MEMBER_LIMIT;
        final Map<String, MemberRecord> members = new LinkedHashMap<>();
        String owner;
        String name;
        String icon;
        String introduce;
        String extServer;

        TeamRecord(String id, TeamTypeEnum type, long createTime) {
            this.id = id;
            this.type = type;
            this.createTime = createTime;
        }

        void set(TeamFieldEnum field, Object value) {
            String text = value == null ? null : value.toString();
            switch (field) {
                case Name:
                    name = text;
                    break;
                case ICON:
                    icon = text;
                    break;
                case Introduce:
                    introduce = text;
                    break;
                case Ext_Server:
                    extServer = text;
                    break;
                default:
                    break;
            }
        }
    }

    private static final class MemberRecord {
        final String account;
        final long joinTime;
        TeamMemberType type;
        String nick;
        Map<String, Object> extension;
        TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;

        MemberRecord(String account, TeamMemberType type, long joinTime) {
            this.account = account;
            this.type = type;
            this.joinTime = joinTime;
        }
    }

    private static final class Registration {
        final Kind kind;
        final Observer<Object> observer;
        /** The account of the other phone it listens on; null: the app's, whichever account is logged in. */
        final String account;

        Registration(Kind kind, Observer<Object> observer, String account) {
            this.kind = kind;
            this.observer = observer;
            this.account = account;
        }

        boolean follows(String eventAccount, String loggedIn) {
            return account == null ? Objects.equals(eventAccount, loggedIn) : account.equals(eventAccount);
        }
    }
}
