package com.zalveren.stubs.server;

import static com.zalveren.stubs.server.BackendServer.md5;
import static com.zalveren.stubs.server.BackendServer.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the backend stand-in (see BackendServer): what the moment and make-friends screens call.
 * Users are the accounts of AccountEndpoints; likes between users are kept here, and two users who
 * like each other are friends.
 */
public final class MomentEndpoints {

    /** Page size of the make-friends list. */
    static final int PAGE_SIZE = 20;

    /** Who each user liked on the make-friends list: user id -> liked user ids. */
    public static final Map<String, Set<String>> likes = new ConcurrentHashMap<>();

    private MomentEndpoints() {
    }

    static void register(BackendServer server) {
        // nearby people, filtered by age and gender, nearest first, without the asker
        server.register("making_friends_list.fcgi", r -> {
            String uid = r.param("user_id");
            String sign = md5(uid + "making_friends_list" + r.param("longitude") + r.param("latitude") + r.param("page")
                    + r.param("token") + r.param("reg_mac") + r.param("tstamp") + r.param("version"));
            if (!sign.equals(r.param("sign")) || !uid.equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            int minAge = intParam(r, "min_age", 0);
            int maxAge = intParam(r, "max_age", 200);
            String gender = r.param("gender");
            double longitude = Double.parseDouble(r.param("longitude"));
            double latitude = Double.parseDouble(r.param("latitude"));
            List<JSONObject> people = new ArrayList<>();
            for (AccountEndpoints.User user : AccountEndpoints.users.values()) {
                int age = age(user.birth);
                if (user.userId.equals(uid) || age < minAge || age > maxAge
                        || (!gender.equals("0") && !gender.isEmpty() && !gender.equals(user.gender))) {
                    continue;
                }
                double distance = distance(server.alive.get(user.userId), longitude, latitude);
                people.add(new JSONObject().put("uid", user.userId).put("nick_nm", user.nickName).put("age", age)
                        .put("gender", parseInt(user.gender)).put("distance", distance).put("fileseed", 0)
                        .put("user_city", "").put("user_intro", ""));
            }
            people.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
            int page = Math.max(1, intParam(r, "page", 1));
            JSONArray info = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(people.size(), page * PAGE_SIZE); i++) {
                info.put(people.get(i));
            }
            return new JSONObject().put("code", 1).put("msg", "ok").put("info", info)
                    .put("log_info", String.valueOf(page + 1)).put("recpos_anchor", new JSONArray()).toString();
        });
        // like a user: 0 a new like, 1 liked before
        server.register("friends_list_like.fcgi", r -> {
            if (!signedParams(r) || !r.param("uid").equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1).put("message", "签名错误").toString();
            }
            boolean added = likes.computeIfAbsent(r.param("uid"), k -> ConcurrentHashMap.newKeySet()).add(r.param("to_like_id"));
            // two users who like each other become friends
            if (likes.getOrDefault(r.param("to_like_id"), Set.of()).contains(r.param("uid"))) {
                MessageEndpoints.addFriends(r.param("uid"), r.param("to_like_id"));
            }
            return new JSONObject().put("code", added ? 0 : 1).put("message", added ? "喜欢成功" : "已喜欢").toString();
        });
    }

    /** The account with the user id, or null. */
    static AccountEndpoints.User user(String userId) {
        for (AccountEndpoints.User user : AccountEndpoints.users.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** Whether "sign" is the app's SignUtil.signParams over the other parameters (sorted by name). */
    static boolean signedParams(BackendServer.Request r) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append(e.getValue());
            }
        }
        return md5(text.toString()).equals(r.param("sign"));
    }

    static int intParam(BackendServer.Request r, String name, int otherwise) {
        try {
            return (int) Double.parseDouble(r.param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Age in years of a "yyyy-MM-dd" birth date; 0 when unknown. */
    static int age(String birth) {
        try {
            return Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres between a stored "longitude,latitude" and a point; 0 when the user's place is unknown. */
    static double distance(String place, double longitude, double latitude) {
        if (place == null || !place.contains(",")) {
            return 0;
        }
        String[] parts = place.split(",");
        try {
            double lon = Math.toRadians(Double.parseDouble(parts[0]));
            double lat = Math.toRadians(Double.parseDouble(parts[1]));
            double lon2 = Math.toRadians(longitude);
            double lat2 = Math.toRadians(latitude);
            double a = Math.pow(Math.sin((lat2 - lat) / 2), 2)
                    + Math.cos(lat) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon) / 2), 2);
            return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(a)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
