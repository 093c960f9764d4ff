/*
 * Stand-in for the app's HTTP backend: the endpoints the message screens call (friends, user
 * profiles, likes, groups, visitors), in memory. Friendships and groups are kept here and mirrored to the IM
 * stand-in, as the real server does through NetEase's server API.
 */
package com.zalveren.stubs.server;

import static com.zalveren.stubs.server.BackendServer.result;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.standin.ImException;
import com.netease.nimlib.standin.ImServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MessageEndpoints {

    /** Friends of each user id. */
    public static final Map<String, Set<String>> friends = new ConcurrentHashMap<>();

    /** The users each user likes. */
    public static final Map<String, Set<String>> likes = new ConcurrentHashMap<>();

    /** Free messages a non-VIP user may send to people who are not friends (nobody is VIP: billing is unpaid). */
    public static final int FREE_MESSAGES = 5;

    /** Free messages to non-friends each user has used. */
    public static final Map<String, Integer> freeMessagesUsed = new ConcurrentHashMap<>();

    /** Visits to each user's profile, oldest first: {visitor id, seconds since the epoch}. */
    public static final Map<String, List<String[]>> visits = new ConcurrentHashMap<>();

    /** Visitors shown per page. */
    public static final int VISITORS_PAGE = 20;

    /** The IM account that tells a user of visits (the app shows its conversation as 最近访客). */
    public static final String VISITORS_ACCOUNT = "10006";

    /** The visitor looked at the user's profile now; the user is told by a message from VISITORS_ACCOUNT. */
    public static void visit(String visitor, String user) {
        visits.computeIfAbsent(user, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new String[]{visitor, String.valueOf(System.currentTimeMillis() / 1000)});
        String nick = AccountEndpoints.users.values().stream().filter(u -> u.userId.equals(visitor))
                .map(u -> u.nickName).findFirst().orElse(visitor);
        ImServer.get().sendText(VISITORS_ACCOUNT, user, nick + "看了你的主页");
    }

    /** Coins a user pays to join a group (from LiveData's balances, which nobody recharges). */
    public static final int JOIN_GROUP_PRICE = 1;

    /** Where each group was created: team id -> {longitude, latitude}. */
    public static final Map<String, double[]> groupLocations = new ConcurrentHashMap<>();

    private MessageEndpoints() {
    }

    /** Makes the two users friends, here and on the IM service. */
    public static void addFriends(String a, String b) {
        friends.computeIfAbsent(a, k -> new CopyOnWriteArraySet<>()).add(b);
        friends.computeIfAbsent(b, k -> new CopyOnWriteArraySet<>()).add(a);
        ImServer.get().addFriendship(a, b);
    }

    /** The user likes the other. */
    public static void like(String uid, String other) {
        likes.computeIfAbsent(uid, k -> new CopyOnWriteArraySet<>()).add(other);
    }

    private static boolean signedIn(BackendServer server, String uid, String token) {
        return !uid.isEmpty() && uid.equals(server.tokens.get(token));
    }

    static void register(BackendServer server) {
        // the ids of the users the user likes; code 0 is success
        server.register("my_like_person_list.fcgi", r -> {
            if (!signedIn(server, r.param("uid"), r.param("token"))) {
                return new JSONObject().put("code", -1).put("msg", "token invalid").toString();
            }
            JSONArray list = new JSONArray();
            for (String id : likes.getOrDefault(r.param("uid"), Set.of())) {
                list.put(Long.parseLong(id));
            }
            return new JSONObject().put("code", 0).put("msg", "ok").put("list", list).toString();
        });
        // the user's friend ids; code 0 is success
        server.register("get_firend_list.fcgi", r -> {
            String uid = r.param("user_id");
            if (!uid.equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1).put("msg", "token invalid").toString();
            }
            JSONArray info = new JSONArray();
            for (String friend : friends.getOrDefault(uid, Set.of())) {
                info.put(new JSONObject().put("firend_id", friend));
            }
            return new JSONObject().put("code", 0).put("msg", "ok").put("info", info).toString();
        });
        // whether fid is the user's friend; code 0 is success
        server.register("cgi-bin/is_firend.fcgi", r -> {
            if (!signedIn(server, r.param("uid"), r.param("token"))) {
                return new JSONObject().put("code", -1).put("msg", "token invalid").toString();
            }
            boolean friend = friends.getOrDefault(r.param("uid"), Set.of()).contains(r.param("fid"));
            return new JSONObject().put("code", 0).put("msg", "ok").put("is_firend", friend).toString();
        });
        // the profiles of the comma-joined ids; code 1 is success, unknown ids are left out
        server.register("userinfo/all", r -> {
            JSONArray data = new JSONArray();
            for (String id : r.param("ids").split(",")) {
                for (AccountEndpoints.User user : AccountEndpoints.users.values()) {
                    if (user.userId.equals(id)) {
                        data.put(new JSONObject()
                                .put("user_id", user.userId)
                                .put("nick_nm", user.nickName)
                                .put("fileseed", MineEndpoints.info(user).getJSONObject("base").optInt("fileseed"))
                                .put("user_birth", user.birth)
                                .put("gender", user.gender.isEmpty() ? 0 : Integer.parseInt(user.gender))
                                .put("isrobot", 0)
                                .put("isFollow", MineEndpoints.following(r.param("user_id")).contains(user.userId) ? 1 : 0)
                                .put("isFollowed", MineEndpoints.following(user.userId).contains(r.param("user_id")) ? 1 : 0)
                                .put("vip", 0));
                    }
                }
            }
            return result(1, "ok", data);
        });
        // the free messages to non-friends left; code 0 is success, the count is the data
        server.register("is_can_send_msg_not_friends.fcgi", r -> {
            if (!signedIn(server, r.param("uid"), r.param("token"))) {
                return result(-1, "token invalid", "");
            }
            return result(0, "ok", Math.max(0, FREE_MESSAGES - freeMessagesUsed.getOrDefault(r.param("uid"), 0)));
        });
        // one free message used
        server.register("increase_msg_nums_not_friends.fcgi", r -> {
            if (!signedIn(server, r.param("uid"), r.param("token"))) {
                return result(-1, "token invalid", "");
            }
            int used = freeMessagesUsed.merge(r.param("uid"), 1, Integer::sum);
            return result(0, "ok", String.valueOf(Math.max(0, FREE_MESSAGES - used)));
        });
        // makes the two users friends (and so on the IM); code 0 is success
        server.register("add_firend.fcgi", r -> {
            String uid = r.param("uid");
            String friend = r.param("friend_id");
            if (!signedIn(server, uid, r.param("token"))) {
                return result(-1, "token invalid", "");
            }
            boolean known = AccountEndpoints.users.values().stream().anyMatch(u -> u.userId.equals(friend));
            if (!known || friend.equals(uid)) {
                return result(-2, "用户不存在", "");
            }
            addFriends(uid, friend);
            return result(0, "ok", "");
        });
        // ends the friendship of the two users, here and on the IM; code 0 is success
        server.register("delete_firend.fcgi", r -> {
            String uid = r.param("accid");
            String friend = r.param("faccid");
            if (!signedIn(server, uid, r.param("token"))) {
                return result(-1, "token invalid", "");
            }
            friends.getOrDefault(uid, Collections.emptySet()).remove(friend);
            friends.getOrDefault(friend, Collections.emptySet()).remove(uid);
            ImServer.get().deleteFriendship(uid, friend);
            return result(0, "ok", "");
        });
        // ends the pair (CP) relation: the mutual likes of the two users
        server.register("unbind_cp.fcgi", r -> {
            String uid = r.param("uid");
            String other = r.param("other_id");
            if (!signedIn(server, uid, r.param("token"))) {
                return result(-1, "token invalid", "");
            }
            likes.getOrDefault(uid, Collections.emptySet()).remove(other);
            likes.getOrDefault(other, Collections.emptySet()).remove(uid);
            return result(0, "ok", "");
        });
        registerGroups(server);
        // the signed-in visitor looked at user_id's profile: kept for that user's visitors list; code 1 is success
        server.register("visitor/index", r -> {
            String visitor = r.param("visitor_id");
            if (!signedIn(server, visitor, r.param("userToken")) || r.param("user_id").isEmpty()) {
                return result(-1, "token invalid", JSONObject.NULL);
            }
            visit(visitor, r.param("user_id"));
            return result(1, "ok", JSONObject.NULL);
        });
        // the user's recent visitors, newest first, a page at a time; code 1 a page, 2 none. The app
        // sends the first (newest) visit time of the page it has as lasttime: the next page starts
        // VISITORS_PAGE visits after that one.
        server.register("visitor/getlist", r -> {
            String uid = r.param("user_id");
            String sign = BackendServer.md5(r.param("mac")).substring(14, 28) + BackendServer.md5(r.param("time")).substring(7, 18)
                    + BackendServer.md5(uid).substring(21, 28);
            if (uid.isEmpty() || !sign.equals(r.param("sign"))) {
                return result(-1, "签名错误", JSONObject.NULL);
            }
            List<String[]> all = new ArrayList<>(visits.getOrDefault(uid, Collections.emptyList()));
            Collections.reverse(all);
            boolean next = !r.param("lasttime").isEmpty();
            long from = next ? Long.parseLong(r.param("lasttime")) : Long.MAX_VALUE;
            int skip = next ? VISITORS_PAGE : 0;
            JSONArray info = new JSONArray();
            for (String[] visit : all) {
                if (Long.parseLong(visit[1]) <= from && skip-- <= 0 && info.length() < VISITORS_PAGE) {
                    AccountEndpoints.User visitor = AccountEndpoints.users.values().stream()
                            .filter(u -> u.userId.equals(visit[0])).findFirst().orElse(null);
                    info.put(new JSONObject().put("visitor_id", visit[0])
                            .put("nick_nm", visitor == null ? visit[0] : visitor.nickName)
                            .put("fileseed", "").put("user_intro", "").put("user_city", "").put("dt", visit[1]));
                }
            }
            JSONObject data = new JSONObject().put("sum", all.size()).put("vip", 0).put("info", info);
            return result(info.length() > 0 ? 1 : 2, "ok", data);
        });
    }

    /** The team fields a create or update form sets; the region goes into the app server's extServer. */
    private static Map<TeamFieldEnum, Serializable> teamFields(BackendServer.Request r) throws Exception {
        Map<TeamFieldEnum, Serializable> fields = new EnumMap<>(TeamFieldEnum.class);
        fields.put(TeamFieldEnum.Name, r.param("tname"));
        fields.put(TeamFieldEnum.ICON, r.param("icon"));
        fields.put(TeamFieldEnum.Introduce, r.param("intro"));
        fields.put(TeamFieldEnum.Ext_Server, new JSONObject()
                .put("province", r.param("province")).put("city", r.param("city")).toString());
        return fields;
    }

    private static void registerGroups(BackendServer server) {
        // creates a group owned by the signed-in user; code 0 with the team id as the data
        server.register("create_group_chat.fcgi", r -> {
            String owner = r.param("owner");
            if (!signedIn(server, owner, r.param("token"))) {
                return result(-1000, "Token认证失败", "");
            }
            if (r.param("tname").isEmpty()) {
                return result(-1, "群名不可以为空", "");
            }
            Team team = ImServer.get().createTeam(owner, teamFields(r), TeamTypeEnum.Advanced, Collections.emptyList());
            groupLocations.put(team.getId(), new double[]{parse(r.param("longitude")), parse(r.param("latitude"))});
            return result(0, "ok", team.getId());
        });
        // the owner or a manager changes the group's profile
        server.register("update_group_chat.fcgi", r -> {
            String owner = r.param("owner");
            if (!signedIn(server, owner, r.param("token"))) {
                return result(-1000, "Token认证失败", "");
            }
            Map<TeamFieldEnum, Serializable> fields = teamFields(r);
            return imCall(() -> ImServer.get().updateTeamFields(owner, r.param("tid"), fields));
        });
        // the user pays JOIN_GROUP_PRICE coins and joins; -4 when the balance is short
        server.register("into_group_chat.fcgi", r -> {
            String uid = r.param("uid");
            if (!signedIn(server, uid, r.param("token"))) {
                return result(-1000, "Token认证失败", "");
            }
            if (LiveData.get().balance(Long.parseLong(uid)) < JOIN_GROUP_PRICE) {
                return result(-4, "余额不足", "");
            }
            String answer = imCall(() -> ImServer.get().joinTeam(uid, r.param("tid")));
            if (new JSONObject(answer).getInt("code") == 0) {
                LiveData.get().spend(Long.parseLong(uid), JOIN_GROUP_PRICE);
            }
            return answer;
        });
        // the member leaves the group
        server.register("leave_group_chat.fcgi", r -> {
            String account = r.param("accid");
            if (!signedIn(server, account, r.param("token"))) {
                return result(-1000, "Token认证失败", "");
            }
            return imCall(() -> ImServer.get().quitTeam(account, r.param("tid")));
        });
        // the owner dismisses the group
        server.register("remove_group_chat.fcgi", r -> {
            String owner = r.param("owner");
            if (!signedIn(server, owner, r.param("token"))) {
                return result(-1000, "Token认证失败", "");
            }
            return imCall(() -> {
                ImServer.get().dismissTeam(owner, r.param("tid"));
                groupLocations.remove(r.param("tid"));
            });
        });
    }

    /** Runs a team change on the IM: code 0, or -1 with the IM's refusal (no data: the app reads HttpResult<Void>). */
    private static String imCall(Runnable call) throws Exception {
        try {
            call.run();
            return result(0, "ok", JSONObject.NULL);
        } catch (ImException e) {
            return result(-1, "操作失败 " + e.code, JSONObject.NULL);
        }
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
