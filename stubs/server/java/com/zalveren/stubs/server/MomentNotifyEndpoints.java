package com.zalveren.stubs.server;

import static com.zalveren.stubs.server.BackendServer.md5;
import static com.zalveren.stubs.server.MomentCommentEndpoints.encode;
import static com.zalveren.stubs.server.MomentEndpoints.moment;
import static com.zalveren.stubs.server.MomentEndpoints.user;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.standin.ImServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see BackendServer): a user's notices about moments, computed from
 * the stored moments (MomentEndpoints): comments others wrote on the user's moments, comments the
 * user wrote, likes the user's moments got, and reposts of the user's moments (@me); each list 20
 * a page, newest first, with its count. Every item has passed review (status 17). As it stores a
 * comment, like or repost, the backend tells the moment's author through the IM service (a custom
 * notification whose "type_noti" is 3, 4 or 2, as the app's CustomNotifyType names them).
 */
final class MomentNotifyEndpoints {

    static final int PAGE = 20;
    /** The notices' "type_noti": a repost (@me), a comment, a like. */
    static final int REPOSTED = 2;
    static final int COMMENTED = 3;
    static final int LIKED = 4;
    private static final int PASSED = 17;

    private MomentNotifyEndpoints() {
    }

    /** What a notice request computes for the asking user: its items, newest first. */
    private interface Items {
        List<JSONObject> of(String uid) throws Exception;
    }

    /** Tells a moment's author (not the user who acted) of a comment, like or repost through the IM service. */
    static void tell(String author, String from, int type, String momentId) throws Exception {
        if (author.equals(from)) {
            return;
        }
        CustomNotification notice = new CustomNotification();
        notice.setSessionId(author);
        notice.setSessionType(SessionTypeEnum.P2P);
        notice.setContent(new JSONObject().put("type_noti", type).put("moment_id", momentId).toString());
        notice.setSendToOnlineUserOnly(false);
        ImServer.get().sendCustomNotification(from, notice);
    }

    static void register(BackendServer server) {
        Items received = uid -> {
            List<JSONObject> items = new ArrayList<>();
            for (MomentEndpoints.Moment m : MomentEndpoints.moments) {
                for (JSONObject c : m.comments) {
                    if (m.userId.equals(uid) && !c.getString("uid").equals(uid)) {
                        AccountEndpoints.User writer = user(c.getString("uid"));
                        items.add(new JSONObject().put("id", c.getLong("comment_id")).put("user_id", c.getLong("uid"))
                                .put("nick_nm", encode(writer == null ? "" : writer.nickName)).put("fileseed", 0)
                                .put("comment", encode(c.getString("content"))).put("comment_tstamp", c.getLong("date"))
                                .put("url", firstUrl(m)).put("status", PASSED));
                    }
                }
            }
            return newestFirst(items);
        };
        Items published = uid -> {
            List<JSONObject> items = new ArrayList<>();
            for (MomentEndpoints.Moment m : MomentEndpoints.moments) {
                for (JSONObject c : m.comments) {
                    if (c.getString("uid").equals(uid)) {
                        AccountEndpoints.User author = user(m.userId);
                        items.add(new JSONObject().put("id", c.getLong("comment_id")).put("user_id", Long.parseLong(m.userId))
                                .put("pub_nick_nm", encode(author == null ? "" : author.nickName)).put("content", encode(m.content))
                                .put("type", m.type).put("url", firstUrl(m)).put("comment", encode(c.getString("content")))
                                .put("pub_tstamp", c.getLong("date")).put("status", PASSED));
                    }
                }
            }
            return newestFirst(items);
        };
        Items thumbups = uid -> {
            List<JSONObject> items = new ArrayList<>();
            for (MomentEndpoints.Moment m : MomentEndpoints.moments) {
                if (!m.userId.equals(uid)) {
                    continue;
                }
                synchronized (m.likes) {
                    for (Map.Entry<String, Long> like : m.likes.entrySet()) {
                        if (!like.getKey().equals(uid)) {
                            items.add(new JSONObject().put("id", like.getValue()).put("c_id", Long.parseLong(m.id))
                                    .put("user_id", Long.parseLong(like.getKey())).put("thumbup_tstamp", like.getValue())
                                    .put("url", firstUrl(m)).put("status", PASSED));
                        }
                    }
                }
            }
            return newestFirst(items);
        };
        Items ats = uid -> {
            List<JSONObject> items = new ArrayList<>();
            for (MomentEndpoints.Moment m : MomentEndpoints.moments) {
                MomentEndpoints.Moment root = moment(m.rId);
                MomentEndpoints.Moment from = moment(m.fId);
                boolean mine = root != null && root.userId.equals(uid) || from != null && from.userId.equals(uid);
                if (m.type == 4 && mine && !m.userId.equals(uid)) {
                    items.add(new JSONObject().put("id", Long.parseLong(m.id)).put("c_id", Long.parseLong(m.id))
                            .put("transmit_uid", Long.parseLong(m.userId)).put("transmit_tstamp", m.ctime)
                            .put("content", encode(m.content)).put("url", root == null ? "" : firstUrl(root))
                            .put("status", PASSED));
                }
            }
            return newestFirst(items);
        };
        list(server, "personal_page_comment_list", "comment_list", received, false);
        list(server, "self_published_comment_list", "comment_list", published, false);
        list(server, "personal_page_thumbup_list", "thumbup_list", thumbups, true);
        list(server, "personal_page_at_list", "at_list", ats, true);
        count(server, "self_received_comment_nums", "received_comment_nums", received);
        count(server, "self_published_comment_nums", "published_comment_nums", published);
        count(server, "personal_page_thumbup_nums", "thumbup_nums", thumbups);
        count(server, "self_received_at_nums", "received_at_nums", ats);
    }

    /** A page of a notice list (page 1 first); with the users named in it as base_info when asked. */
    private static void list(BackendServer server, String name, String key, Items items, boolean baseInfo) {
        server.register(name + ".fcgi", r -> {
            String uid = r.param("user_id");
            if (!signed(server, r, name, r.param("page"))) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            int page = Math.max(1, MomentEndpoints.intParam(r, "page", 1));
            List<JSONObject> all = items.of(uid);
            JSONArray list = new JSONArray();
            JSONArray users = new JSONArray();
            List<Long> named = new ArrayList<>();
            long lastId = 0;
            for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
                JSONObject item = all.get(i);
                lastId = item.getLong("id");
                list.put(item);
                long who = item.has("transmit_uid") ? item.getLong("transmit_uid") : item.getLong("user_id");
                AccountEndpoints.User u = user(String.valueOf(who));
                if (baseInfo && !named.contains(who) && u != null) {
                    named.add(who);
                    users.put(new JSONObject().put("user_id", who).put("nick_nm", encode(u.nickName)).put("fileseed", 0));
                }
            }
            JSONObject answer = new JSONObject().put("code", 0).put("msg", "ok").put("last_id", lastId).put(key, list);
            return (baseInfo ? answer.put("base_info", users) : answer).toString();
        });
    }

    private static void count(BackendServer server, String name, String key, Items items) {
        server.register(name + ".fcgi", r -> {
            if (!signed(server, r, name, "")) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            return new JSONObject().put("code", 0).put("msg", "ok").put(key, items.of(r.param("user_id")).size()).toString();
        });
    }

    /** md5 of user_id, the request's name, version, token, reg_mac, tstamp and the page (lists only), by the token's user. */
    private static boolean signed(BackendServer server, BackendServer.Request r, String name, String page) throws Exception {
        String sign = md5(r.param("user_id") + name + r.param("version") + r.param("token") + r.param("reg_mac")
                + r.param("tstamp") + page);
        return sign.equals(r.param("sign")) && r.param("user_id").equals(server.tokens.get(r.param("token")));
    }

    private static String firstUrl(MomentEndpoints.Moment m) {
        return m.files.isEmpty() ? "" : m.files.get(0);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        items.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return items;
    }
}
