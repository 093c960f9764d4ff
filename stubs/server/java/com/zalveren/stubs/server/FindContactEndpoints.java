/*
 * Stand-in for the app's HTTP backend: the answers of the find-people/find-groups screens (nearby
 * groups, user search, group search), computed from the stored users, the IM stand-in's teams and
 * where each group was created (MessageEndpoints.groupLocations).
 */
package com.zalveren.stubs.server;

import static com.zalveren.stubs.server.BackendServer.md5;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.standin.ImServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FindContactEndpoints {

    /** Nearby groups per page. */
    public static final int GROUP_PAGE = 20;

    /** New searches (first pages) a non-VIP user may make; nobody is VIP, as billing is unpaid. */
    public static final int FREE_SEARCHES = 5;

    /** New searches each user has made. */
    public static final Map<String, Integer> searchesUsed = new ConcurrentHashMap<>();

    private FindContactEndpoints() {
    }

    static void register(BackendServer server) {
        // the groups created within max_distance metres of the sent place, nearest first, a page at
        // a time; signed md5(user_id + name + longitude + latitude + page + token + reg_mac + tstamp + version)
        server.register("nearby_group_list.fcgi", r -> {
            String uid = r.param("user_id");
            String sign = md5(uid + "nearby_group_list" + r.param("longitude") + r.param("latitude") + r.param("page")
                    + r.param("token") + r.param("reg_mac") + r.param("tstamp") + r.param("version"));
            if (!sign.equals(r.param("sign")) || !uid.equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            double longitude = Double.parseDouble(r.param("longitude"));
            double latitude = Double.parseDouble(r.param("latitude"));
            double max = r.param("max_distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r.param("max_distance"));
            List<JSONObject> groups = new ArrayList<>();
            for (Team team : ImServer.get().allTeams()) {
                double[] place = MessageEndpoints.groupLocations.get(team.getId());
                if (place == null) {
                    continue;
                }
                double distance = MomentEndpoints.distance(place[0] + "," + place[1], longitude, latitude);
                if (distance <= max) {
                    groups.add(new JSONObject().put("group_id", team.getId()).put("manager_id", team.getCreator())
                            .put("group_nkname", URLEncoder.encode(team.getName(), "UTF-8")).put("distance", distance));
                }
            }
            groups.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
            int page = Math.max(1, MomentEndpoints.intParam(r, "page", 1));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * GROUP_PAGE; i < Math.min(groups.size(), page * GROUP_PAGE); i++) {
                list.put(groups.get(i));
            }
            return new JSONObject().put("code", 0).put("msg", "ok").put("group_list", list).toString();
        });
        // users whose id or phone is the key, or whose nick holds it
        server.register("search_users.fcgi", r -> search(r, key -> {
            List<JSONObject> found = new ArrayList<>();
            for (AccountEndpoints.User user : AccountEndpoints.users.values()) {
                if (user.userId.equals(key) || user.phone.equals(key) || user.nickName.contains(key)) {
                    found.add(new JSONObject().put("user_id", Long.parseLong(user.userId))
                            .put("nick_nm", URLEncoder.encode(user.nickName, "UTF-8")).put("fileseed", 0));
                }
            }
            found.sort((a, b) -> Long.compare(a.optLong("user_id"), b.optLong("user_id")));
            return found;
        }));
        // groups whose id is the key, or whose name holds it
        server.register("search_group_chats.fcgi", r -> search(r, key -> {
            List<JSONObject> found = new ArrayList<>();
            for (Team team : ImServer.get().allTeams()) {
                if (team.getId().equals(key) || (team.getName() != null && team.getName().contains(key))) {
                    found.add(new JSONObject().put("groupid", team.getId())
                            .put("group_nkname", URLEncoder.encode(team.getName(), "UTF-8")));
                }
            }
            return found;
        }));
    }

    private interface Finder {
        List<JSONObject> find(String key) throws Exception;
    }

    /**
     * A search signed over its parameters (sorted by name): max rows from skip. A new search (skip
     * 0) uses one of the user's free searches; -4 when they are used up.
     */
    private static String search(BackendServer.Request r, Finder finder) throws Exception {
        if (!MomentEndpoints.signedParams(r)) {
            return new JSONObject().put("code", -3).put("msg", "签名错误").toString();
        }
        String uid = r.param("uid");
        String key = r.param("key").trim();
        if (uid.isEmpty() || key.isEmpty()) {
            return new JSONObject().put("code", -2).put("msg", "缺少参数").toString();
        }
        int skip = Math.max(0, MomentEndpoints.intParam(r, "skip", 0));
        if (skip == 0) {
            synchronized (searchesUsed) {
                int used = searchesUsed.getOrDefault(uid, 0);
                if (used >= FREE_SEARCHES) {
                    return new JSONObject().put("code", -4).put("msg", "免费搜索次数已用完").toString();
                }
                searchesUsed.put(uid, used + 1);
            }
        }
        List<JSONObject> found = finder.find(key);
        int max = Math.max(1, MomentEndpoints.intParam(r, "max", 10));
        JSONArray list = new JSONArray();
        for (int i = skip; i < Math.min(found.size(), skip + max); i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("list", list).toString();
    }
}
