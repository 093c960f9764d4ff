package com.zalveren.stubs.server;

import org.json.JSONObject;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the backend stand-in (see BackendServer): what going live asks the backend, the user's
 * real-name state (getrealver.html), kept in memory by user id, set to being checked by the
 * real-name page's picture upload (approval is the staff's, which tests set), and the room themes an anchor
 * picks from (select_room_theme.fcgi). Real-name states as the app reads them: 5 approved, 3
 * being checked, anything else (0 by default) not authenticated. The users an anchor may invite
 * as recently active (active_users_invite.fcgi) are those who logged in within ACTIVE_DAYS.
 */
public final class GoLiveEndpoints {

    public static final String APPROVED = "5";
    public static final String CHECKING = "3";
    public static final String NONE = "0";
    public static final int ACTIVE_DAYS = 3;

    /** Each user's real-name state, by user id. */
    public static final Map<String, String> realName = new ConcurrentHashMap<>();

    /** The real-name pictures each user uploaded (userinfo/upload/examine.html), oldest first, by user id. */
    public static final Map<String, List<byte[]>> realNamePictures = new ConcurrentHashMap<>();

    /** The room themes offered in the live setup, in order. */
    public static final List<String> themes = new CopyOnWriteArrayList<>(java.util.Arrays.asList("聊天交友", "唱歌", "相亲"));

    private GoLiveEndpoints() {
    }

    static void register(BackendServer server) {
        // the signed-in user's real-name state; code "1" with the state, else the reason
        BackendServer.Endpoint state = r -> {
            String user = r.param("user_id");
            if (user.isEmpty() || !user.equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", "-1").put("msg", "请先登录").toString();
            }
            return new JSONObject().put("code", "1").put("state", realName.getOrDefault(user, NONE)).toString();
        };
        server.register("userinfo/getinfo/getrealver.html", state);
        server.register("news/getinfo/getrealver.html", state);
        // the real-name page's picture (the body; user_id, token in the query): kept, answered with its
        // number (photo_num), and the user's state set to CHECKING until the staff decide
        server.register("userinfo/upload/examine.html", r -> {
            String user = r.param("user_id");
            if (user.isEmpty() || !user.equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", "-1").put("msg", "请先登录").put("data", "").toString();
            }
            List<byte[]> pictures = realNamePictures.computeIfAbsent(user, id -> new CopyOnWriteArrayList<>());
            pictures.add(r.bytes);
            realName.put(user, CHECKING);
            return new JSONObject().put("code", "1").put("msg", "ok")
                    .put("data", new JSONObject().put("photo_num", String.valueOf(pictures.size()))).toString();
        });
        // the themes for a signed-in anchor: code 0 with the list, -1000 for a token not theirs
        server.register("cgi-bin/select_room_theme.fcgi", r -> {
            if (r.param("uid").isEmpty() || !r.param("uid").equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1000).toString();
            }
            JSONArray list = new JSONArray();
            for (String theme : themes) {
                list.put(new JSONObject().put("room_theme", theme));
            }
            return new JSONObject().put("code", 0).put("theme", list).toString();
        });
        // the recently active users' ids, last login first: code 0 with the list, -1000 for a token not theirs
        server.register("cgi-bin/active_users_invite.fcgi", r -> {
            if (r.param("uid").isEmpty() || !r.param("uid").equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1000).toString();
            }
            long since = System.currentTimeMillis() - ACTIVE_DAYS * 24L * 3600 * 1000;
            JSONArray list = new JSONArray();
            AccountEndpoints.lastLogin.entrySet().stream().filter(e -> e.getValue() >= since)
                    .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                    .forEach(e -> list.put(Long.parseLong(e.getKey())));
            return new JSONObject().put("code", 0).put("list", list).toString();
        });
    }
}
