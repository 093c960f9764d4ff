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

    /** A posted moment; a repost (type 4) keeps the original ({@code rId}) and the one it came from ({@code fId}). */
    public static final class Moment {
        public final String id;
        public final String userId;
        public final int type;
        public final String content;
        public final String location;
        public final String longitude;
        public final String latitude;
        public final List<String> files;
        public final String rId;
        public final String fId;
        public final long ctime = System.currentTimeMillis() / 1000;
        /** Who liked it, with when (seconds), in order. */
        public final Map<String, Long> likes = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        public final List<JSONObject> comments = new java.util.concurrent.CopyOnWriteArrayList<>();
        public volatile int shares;

        public Moment(String id, String userId, int type, String content, String location, String longitude, String latitude,
               List<String> files, String rId, String fId) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.content = content;
            this.location = location;
            this.longitude = longitude;
            this.latitude = latitude;
            this.files = files;
            this.rId = rId;
            this.fId = fId;
        }
    }

    /** Every moment, oldest first; ids count up from 1. */
    public static final List<Moment> moments = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Uploaded files by url. */
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    static final int FEED_PAGE = 10;

    static void register(BackendServer server) {
        registerFeed(server);
        MomentCommentEndpoints.register(server);
        MomentNotifyEndpoints.register(server);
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
            // who never reported a place comes after everyone whose place is known
            people.sort((a, b) -> server.alive.containsKey(a.optString("uid")) != server.alive.containsKey(b.optString("uid"))
                    ? (server.alive.containsKey(a.optString("uid")) ? -1 : 1)
                    : Double.compare(a.optDouble("distance"), b.optDouble("distance")));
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

    private static void registerFeed(BackendServer server) {
        // a file of a moment being posted (multipart: user_id, token, file); answers the file's url
        server.register("uploadimg/index", r -> {
            String uid = part(r.body, "user_id");
            if (uid == null || !uid.equals(server.tokens.get(part(r.body, "token")))) {
                return result(-1, "未登录", null);
            }
            String url = server.url() + "/upload/" + (uploads.size() + 1) + "_" + fileName(r.body);
            uploads.put(url, filePart(r.bytes));
            return new JSONObject().put("code", 1).put("msg", "ok").put("data", url).toString();
        });
        // post a moment: text (1), images (2), video (3) or a repost (4, of r_id, from f_id)
        server.register("moment/publish", r -> {
            String uid = r.param("user_id");
            if (!uid.equals(server.tokens.get(r.param("token")))) {
                return result(-1, "未登录", null);
            }
            int type = parseInt(r.param("type"));
            List<String> files = new ArrayList<>();
            for (String f : r.param("files").split(",")) {
                if (!f.isEmpty()) {
                    files.add(f);
                }
            }
            String rId = "";
            String fId = "";
            if (type == 4) {
                if (moment(r.param("r_id")) == null || moment(r.param("f_id")) == null) {
                    return result(-2, "动态不存在", null);
                }
                rId = r.param("r_id");
                fId = r.param("f_id");
            }
            Moment m = new Moment(String.valueOf(moments.size() + 1), uid, type, r.param("content"), r.param("location"),
                    r.param("longitude"), r.param("latitude"), files, rId, fId);
            moments.add(m);
            if (type == 4) {
                MomentNotifyEndpoints.tell(moment(rId).userId, uid, MomentNotifyEndpoints.REPOSTED, rId);
            }
            return result(1, "ok", new JSONObject().put("c_id", m.id));
        });
        // the feed, newest first; maxIndex (0 = now) fixes the newest moment of a paging run, lastIndex is how many were sent
        server.register("moment/hot", r -> {
            String uid = r.param("user_id");
            if (!uid.equals(server.tokens.get(r.param("token")))) {
                return result(-1, "未登录", null);
            }
            int maxIndex = intParam(r, "maxIndex", 0);
            if (maxIndex == 0) {
                maxIndex = moments.size();
            }
            int lastIndex = intParam(r, "lastIndex", 0);
            JSONArray page = new JSONArray();
            for (int i = maxIndex - 1 - lastIndex; i >= 0 && page.length() < FEED_PAGE; i--) {
                page.put(momentJson(moments.get(i), uid));
            }
            return result(1, "ok", new JSONObject().put("moments", page)
                    .put("lastIndex", lastIndex + page.length()).put("maxIndex", maxIndex));
        });
        // like a moment: 0 liked now, 1 liked before
        server.register("dynamic_msg_like.fcgi", r -> {
            String uid = r.param("click_id");
            if (!signedParams(r) || !uid.equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            Moment m = moment(r.param("content_id"));
            if (m == null) {
                return new JSONObject().put("code", -2).put("msg", "动态不存在").toString();
            }
            boolean added = m.likes.putIfAbsent(uid, System.currentTimeMillis() / 1000) == null;
            if (added) {
                MomentNotifyEndpoints.tell(m.userId, uid, MomentNotifyEndpoints.LIKED, m.id);
            }
            return new JSONObject().put("code", added ? 0 : 1).put("msg", added ? "点赞成功" : "已点赞").put("data", m.id).toString();
        });
        // who liked a moment, newest first, after last_ctime (0 = from the newest)
        server.register("dynamic_msg_like_list.fcgi", r -> {
            Moment m = moment(r.param("content_id"));
            if (!signedParams(r) || m == null) {
                return new JSONObject().put("code", -1).put("num", 0).put("info", new JSONArray()).toString();
            }
            List<Map.Entry<String, Long>> all = new ArrayList<>(m.likes.entrySet());
            java.util.Collections.reverse(all);
            long last = (long) Double.parseDouble(r.param("last_ctime").isEmpty() ? "0" : r.param("last_ctime"));
            JSONArray info = new JSONArray();
            for (Map.Entry<String, Long> e : all) {
                if (last == 0 || e.getValue() < last) {
                    AccountEndpoints.User u = user(e.getKey());
                    info.put(new JSONObject().put("uid", e.getKey()).put("date", String.valueOf(e.getValue()))
                            .put("nick_nm", u == null ? "" : u.nickName).put("fileseed", "0"));
                }
            }
            return new JSONObject().put("code", 0).put("num", m.likes.size()).put("info", info).toString();
        });
        // delete one's own moment: 1 deleted
        server.register("moment/delete", r -> {
            String uid = r.param("user_id");
            Moment m = moment(r.param("moment_id"));
            if (!uid.equals(server.tokens.get(r.param("token"))) || m == null || !m.userId.equals(uid)) {
                return result(0, "操作失败", null);
            }
            moments.remove(m);
            return result(1, "ok", null);
        });
        // a moment was shared: its share count goes up
        server.register("share/index", r -> {
            Moment m = moment(r.param("c_id"));
            if (m == null) {
                return result(0, "动态不存在", null);
            }
            m.shares++;
            return result(1, "ok", null);
        });
    }

    static Moment moment(String id) {
        for (Moment m : moments) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    static JSONObject userJson(String userId, String viewer) throws Exception {
        AccountEndpoints.User u = user(userId);
        if (u == null) {
            return null;
        }
        boolean follows = MineEndpoints.follows.getOrDefault(viewer, Set.of()).contains(userId);
        LiveData.Room room = roomOf(userId);
        return new JSONObject().put("user_id", userId).put("nick_nm", u.nickName).put("fileseed", "0")
                .put("user_birth", u.birth).put("gender", parseInt(u.gender)).put("vip", 0)
                .put("follow", follows ? 1 : 0).put("isLive", room != null && room.live ? 1 : 0).put("isAnchor", room == null ? 0 : 1);
    }

    /** The room of a user who went live (an anchor: allocate_room.fcgi gave it), or null. */
    static LiveData.Room roomOf(String userId) {
        return LiveData.get().roomOfAnchor(parseInt(userId));
    }

    static JSONArray mediasJson(Moment m) throws Exception {
        JSONArray medias = new JSONArray();
        for (String url : m.files) {
            medias.put(new JSONObject().put("c_id", Long.parseLong(m.id)).put("ctime", String.valueOf(m.ctime)).put("url", url));
        }
        return medias;
    }

    /** A moment as the app reads it (MomentBean), with the viewer's like and follow. */
    static JSONObject momentJson(Moment m, String viewer) throws Exception {
        JSONObject json = new JSONObject().put("c_id", m.id).put("user_id", m.userId).put("r_id", m.rId)
                .put("type", m.type).put("content", m.content).put("ctime", String.valueOf(m.ctime))
                .put("latitude", m.latitude).put("longitude", m.longitude).put("location", m.location)
                .put("medias", mediasJson(m)).put("liked_count", m.likes.containsKey(viewer) ? 1 : 0)
                .put("ok_count", m.likes.size()).put("c_count", m.comments.size()).put("s_count", m.shares);
        json.putOpt("user", userJson(m.userId, viewer));
        if (m.type == 4) {
            // f_content: this moment, then the reposts between it and the original, nearest first
            JSONArray chain = new JSONArray().put(new JSONObject().put("user_id", m.userId).put("content", m.content)
                    .putOpt("user", userJson(m.userId, viewer)));
            for (Moment from = moment(m.fId); from != null && from.type == 4; from = moment(from.fId)) {
                chain.put(new JSONObject().put("user_id", from.userId).put("content", from.content)
                        .putOpt("user", userJson(from.userId, viewer)));
            }
            json.put("f_content", chain);
            Moment root = moment(m.rId);
            if (root != null) {
                json.put("r_content", new JSONObject().put("user_id", root.userId).put("content", root.content)
                        .put("type", root.type).put("medias", mediasJson(root)).putOpt("user", userJson(root.userId, viewer)));
            }
        }
        return json;
    }

    /** A text field of a multipart body, or null. */
    static String part(String body, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)\r\n").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    /** The content of a multipart body's (first) file part, empty when it has none. */
    static byte[] filePart(byte[] body) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int header = text.indexOf("filename=\"");
        if (header < 0) {
            return new byte[0];
        }
        int start = text.indexOf("\r\n\r\n", header) + 4;
        int end = text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
        return java.util.Arrays.copyOfRange(body, start, end);
    }

    static String fileName(String body) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        return m.find() ? m.group(1) : "file";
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

    /** Age in years of a year-month-day birth date (padded or as the birthday picker sends it); 0 when unknown. */
    static int age(String birth) {
        try {
            String[] date = birth.split("-");
            return Period.between(LocalDate.of(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2])), LocalDate.now()).getYears();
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
