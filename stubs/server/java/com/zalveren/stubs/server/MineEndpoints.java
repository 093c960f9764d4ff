package com.zalveren.stubs.server;

import static com.zalveren.stubs.server.BackendServer.md5;
import static com.zalveren.stubs.server.BackendServer.result;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.standin.ImServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the backend stand-in (see BackendServer): what the Me screens call. The users are the
 * accounts AccountEndpoints keeps; each one's profile fields (beyond nickname, gender and birth),
 * partner conditions, tags and follows are kept here in memory.
 */
public final class MineEndpoints {

    /** Profile fields each user set (base fields, "ext" conditions, "inserest", "label"), by user id. */
    public static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    /** Whom each user follows, by user id. */
    public static final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** Each user's couple partner, both ways, by user id. */
    public static final Map<String, String> couples = new ConcurrentHashMap<>();
    /** Breakups applied for (user id + ":" + partner id), waiting for the partner. */
    public static final Set<String> breakupRequests = ConcurrentHashMap.newKeySet();
    /** Feedback received, oldest first: user_id, content and the attached image's file name ("" none). */
    public static final java.util.List<JSONObject> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** What a forced couple breakup costs. */
    static final int FORCED_BREAKUP_PRICE = 1990;
    /** When each account was first seen here, by user id. */
    private static final Map<String, String> joined = new ConcurrentHashMap<>();

    private MineEndpoints() {
    }

    static void register(BackendServer server) {
        // the signed-in user's full profile
        server.register("userinfo/full", r -> {
            AccountEndpoints.User user = signedIn(server, r.param("user_id"), r.param("userToken"));
            if (user == null) {
                return result(-1001, "请先登录", null);
            }
            return result(1, "ok", full(server, user, r.param("userToken")));
        });
        // saves profile fields from the info JSON: under "base" (name, birth, income, degree, job,
        // intro) or at the top (sex, scale "height/weight", location and livelocation
        // "country province city", label and inserest id lists, ext partner conditions)
        server.register("userinfo/update", r -> {
            AccountEndpoints.User user = signedIn(server, r.param("user_id"), r.param("userToken"));
            if (user == null) {
                return result(-1001, "请先登录", null);
            }
            JSONObject info = new JSONObject(r.param("info"));
            JSONObject stored = profiles.computeIfAbsent(user.userId, id -> new JSONObject());
            if (!stored.has("base")) {
                stored.put("base", new JSONObject());
            }
            JSONObject base = stored.getJSONObject("base");
            JSONObject fields = info.optJSONObject("base");
            for (java.util.Iterator<String> keys = fields == null ? java.util.Collections.emptyIterator() : fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = fields.getString(key);
                switch (key) {
                    case "name": user.nickName = value; break;
                    case "birth": user.birth = value; break;
                    case "intro": base.put("user_intro", value); break;
                    case "income": case "degree": case "job": base.put(key, value); break;
                    default: return result(-2, "未知的资料项", null);
                }
            }
            for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                switch (key) {
                    case "base": break;
                    case "sex": user.gender = info.getString(key); break;
                    case "scale": {
                        String[] hw = info.getString(key).split("/");
                        base.put("height", hw[0]).put("weight", hw.length > 1 ? hw[1] : "0");
                        break;
                    }
                    case "location": case "livelocation": {
                        String[] place = info.getString(key).split(" ");
                        String prefix = "location".equals(key) ? "user_" : "live_";
                        base.put(prefix + "province", place.length > 1 ? place[1] : "").put(prefix + "city", place.length > 2 ? place[2] : "");
                        break;
                    }
                    case "label": case "inserest": stored.put(key, info.getString(key)); break;
                    case "ext": stored.put("ext", info.getJSONObject("ext")); break;
                    default: return result(-2, "未知的资料项", null);
                }
            }
            return result(1, "ok", new JSONObject());
        });
        // feedback (multipart: user_id, key, content, mac, sign, optional img file); signed
        // md5(md5(user_id)[17,27) + md5(content)[8,17) + md5(mac)[12,18) + md5(key)[8,17))
        server.register("feedback/index", r -> {
            String userId = MomentEndpoints.part(r.body, "user_id");
            String content = MomentEndpoints.part(r.body, "content");
            String mac = MomentEndpoints.part(r.body, "mac");
            String key = MomentEndpoints.part(r.body, "key");
            if (userId == null || content == null || mac == null || key == null || byId(userId) == null) {
                return result(-1, "参数错误", null);
            }
            String sign = md5(md5(userId).substring(17, 27) + md5(content).substring(8, 17)
                    + md5(mac).substring(12, 18) + md5(key).substring(8, 17));
            if (!sign.equals(MomentEndpoints.part(r.body, "sign"))) {
                return result(-2, "签名错误", null);
            }
            boolean image = r.body.contains("name=\"img\"; filename=");
            if (content.isEmpty() && !image) {
                return result(-3, "反馈内容不能为空", null);
            }
            feedbacks.add(new JSONObject().put("user_id", userId).put("content", content)
                    .put("img", image ? MomentEndpoints.fileName(r.body) : ""));
            return result(1, "ok", null);
        });
        // a new avatar (AvatarUploadTask: user_id in the query; multipart: code, the session's token,
        // mac, photo and its small bphoto): the user's next photo number (fileseed, answered as
        // photo_num) and the photo flag (hasFigre) that going live and taking a mic ask for
        server.register("userinfo/upload/avatar.html", r -> {
            AccountEndpoints.User user = signedIn(server, r.param("user_id"), String.valueOf(MomentEndpoints.part(r.body, "code")));
            if (user == null) {
                return new JSONObject().put("code", "-1").put("msg", "请先登录").toString();
            }
            JSONObject stored = profiles.computeIfAbsent(user.userId, id -> new JSONObject());
            if (!stored.has("base")) {
                stored.put("base", new JSONObject());
            }
            String photo = String.valueOf(stored.getJSONObject("base").optInt("fileseed") + 1);
            stored.getJSONObject("base").put("fileseed", photo).put("hasFigre", 1);
            return new JSONObject().put("code", "1").put("data", new JSONObject().put("photo_num", photo)).toString();
        });
        // the users whose phone numbers are among the given ones (phones: comma-joined), with whether
        // each is already the asker's friend (friendStatus 1)
        server.register("userinfo/getallbyphone", r -> {
            AccountEndpoints.User asker = signedIn(server, r.param("user_id"), r.param("userToken"));
            if (asker == null) {
                return result(-1001, "请先登录", null);
            }
            JSONArray found = new JSONArray();
            for (String phone : new java.util.LinkedHashSet<>(java.util.Arrays.asList(r.param("phones").split(",")))) {
                AccountEndpoints.User user = AccountEndpoints.users.get(phone.replace("-", "").replace("+86", ""));
                if (user == null || user.userId.equals(asker.userId)) {
                    continue;
                }
                boolean friend = MessageEndpoints.friends.getOrDefault(asker.userId, java.util.Collections.emptySet()).contains(user.userId);
                found.put(new JSONObject().put("user_id", user.userId).put("nick_nm", java.net.URLEncoder.encode(user.nickName, "UTF-8"))
                        .put("phonenumber", user.phone).put("gender", user.gender).put("fileseed", "0")
                        .put("friendStatus", friend ? 1 : 0).put("isLive", 0).put("isCancel", 0));
            }
            return result(1, "ok", found);
        });
        // binds a phone to the account (index: none bound yet) or replaces the bound one (update:
        // oldMobile); after the SMS code sent to the new phone; signed md5(key + params sorted by name)
        server.register("bandphone/index", r -> bindPhone(server, r, "BIND_PHONE_ENCRYPT_KEY_PLACEHOLDER", false));
        server.register("bandphone/update", r -> bindPhone(server, r, "CHANGE_PHONE_ENCRYPT_KEY_PLACEHOLDER", true));
        // sets the notice switches given in the info JSON object (fr_reminder: "0" notices on)
        server.register("reminder/index", r -> {
            if (signedIn(server, r.param("user_id"), r.param("userToken")) == null) {
                return result(-1001, "请先登录", null);
            }
            JSONObject info = new JSONObject(r.param("info"));
            if (!info.has("fr_reminder")) {
                return result(-2, "未知的设置", null);
            }
            server.friendReminder.put(r.param("user_id"), info.getString("fr_reminder"));
            return result(1, "ok", new JSONObject().put("fr_reminder", info.getString("fr_reminder")));
        });
        // another user's profile card (fromoid, or oid as the live module names it: whose)
        server.register("userinfo/otherfull", r -> {
            if (signedIn(server, r.param("user_id"), r.param("userToken")) == null) {
                return result(-1001, "请先登录", null);
            }
            AccountEndpoints.User other = byId(r.param("fromoid").isEmpty() ? r.param("oid") : r.param("fromoid"));
            if (other == null) {
                return result(-1017, "用户不存在", null);
            }
            JSONObject info = info(other);
            JSONObject base = info.getJSONObject("base");
            base.put("ctime", joined(other.userId)).put("star", star(other.birth));
            // the couple (0 none), the pictures of the user's moments (newest first), the IM teams the user is in
            AccountEndpoints.User partner = byId(couples.getOrDefault(other.userId, ""));
            JSONArray moments = new JSONArray();
            for (int i = MomentEndpoints.moments.size() - 1; i >= 0; i--) {
                MomentEndpoints.Moment m = MomentEndpoints.moments.get(i);
                for (int f = 0; m.userId.equals(other.userId) && f < m.files.size(); f++) {
                    moments.put(new JSONObject().put("c_id", m.id).put("url", m.files.get(f)));
                }
            }
            JSONArray teams = new JSONArray();
            for (Team team : ImServer.get().allTeams()) {
                if (ImServer.get().roleOf(team.getId(), other.userId) != null) {
                    teams.put(new JSONObject().put("tid", team.getId()));
                }
            }
            LiveData.Room room = MomentEndpoints.roomOf(other.userId);
            info.put("cpinfo", new JSONObject().put("object_id", partner == null ? 0 : Integer.parseInt(partner.userId))
                            .put("fileseed", partner == null ? 0 : info(partner).getJSONObject("base").optInt("fileseed")))
                    .put("moments", moments).put("teams", teams).put("charmList", new JSONArray())
                    .put("roleGrade", "0").put("roleGrade_base", 0).put("grade", "0").put("grade_base", 0)
                    .put("isLive", room != null && room.live ? 1 : 0).put("isBandPhone", other.phone.isEmpty() ? 0 : 1);
            return result(1, "ok", new JSONObject().put("oid", other.userId).put("info", info));
        });
        // follow (op_type 1) or unfollow (2); signed md5(user_id + name + follow_uid + version + token + reg_mac + tstamp)
        server.register("add_follow_wuta.fcgi", r -> {
            String sign = md5(r.param("user_id") + "add_follow_wuta" + r.param("follow_uid") + r.param("version")
                    + r.param("token") + r.param("reg_mac") + r.param("tstamp"));
            if (!sign.equals(r.param("sign")) || signedIn(server, r.param("user_id"), r.param("token")) == null) {
                return result(-1, "签名错误", null);
            }
            if (byId(r.param("follow_uid")) == null || r.param("follow_uid").equals(r.param("user_id"))) {
                return result(-2, "无法关注", null);
            }
            Set<String> mine = following(r.param("user_id"));
            if ("1".equals(r.param("op_type"))) {
                mine.add(r.param("follow_uid"));
            } else {
                mine.remove(r.param("follow_uid"));
            }
            return result(0, "ok", null);
        });
        // whom dest_uid follows; signed md5(dest_uid + version + tstamp + token + name + reg_mac)
        server.register("personal_page_follow_wuta.fcgi", r -> {
            String sign = md5(r.param("dest_uid") + r.param("version") + r.param("tstamp") + r.param("token")
                    + "personal_page_follow_wuta" + r.param("reg_mac"));
            if (!sign.equals(r.param("sign")) || signedIn(server, r.param("user_id"), r.param("token")) == null) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            JSONArray list = new JSONArray();
            for (String id : following(r.param("dest_uid"))) {
                list.put(Integer.parseInt(id));
            }
            return new JSONObject().put("code", 0).put("follow_num", list.length()).put("follow_list", list).toString();
        });
        // who follows dest_uid; signed md5(user_id + name + dest_uid + version + token + reg_mac + tstamp)
        server.register("get_fans_list_wuta.fcgi", r -> {
            String sign = md5(r.param("user_id") + "get_fans_list_wuta" + r.param("dest_uid") + r.param("version")
                    + r.param("token") + r.param("reg_mac") + r.param("tstamp"));
            if (!sign.equals(r.param("sign")) || signedIn(server, r.param("user_id"), r.param("token")) == null) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Set<String>> entry : follows.entrySet()) {
                if (entry.getValue().contains(r.param("dest_uid"))) {
                    list.put(Integer.parseInt(entry.getKey()));
                }
            }
            return new JSONObject().put("code", 0).put("fans_num", list.length()).put("fans_list", list).toString();
        });
        // the user's coin balance; the Me tab sends uid (signed md5(token + mac + uid + key + uid)),
        // the room's account info sends user_id
        server.register("coin/index", r -> {
            String uid = r.param("uid").isEmpty() ? r.param("user_id") : r.param("uid");
            if (signedIn(server, uid, r.param("token")) == null) {
                return result(-1001, "请先登录", null);
            }
            return result(1, "ok", LiveData.get().balance(Long.parseLong(uid)));
        });
        // ends a couple: status 3 asks the partner, 7 forces it at FORCED_BREAKUP_PRICE coins;
        // signed md5(user_id + object_id + token)
        server.register("marry/divorce", r -> {
            String userId = r.param("user_id");
            if (!md5(userId + r.param("object_id") + r.param("token")).equals(r.param("sign"))
                    || signedIn(server, userId, r.param("token")) == null) {
                return result(-1, "签名错误", null);
            }
            if (!r.param("object_id").equals(couples.get(userId))) {
                return result(-2, "你们不是情侣", null);
            }
            if ("7".equals(r.param("status"))) {
                if (!LiveData.get().spend(Long.parseLong(userId), FORCED_BREAKUP_PRICE)) {
                    return result(1016, "余额不足", null);
                }
                couples.remove(userId);
                couples.remove(r.param("object_id"));
                return result(1, "ok", null);
            }
            if (!breakupRequests.add(userId + ":" + r.param("object_id"))) {
                return result(1015, "请勿重复申请", null);
            }
            return result(1, "ok", null);
        });
        // ends the session; sign = md5(mac)[14,28) + md5(time)[7,18) + md5(user_id)[21,28)
        server.register("logout/index", r -> {
            String sign = md5(r.param("mac")).substring(14, 28) + md5(r.param("time")).substring(7, 18)
                    + md5(r.param("user_id")).substring(21, 28);
            if (!sign.equals(r.param("sign")) || signedIn(server, r.param("user_id"), r.param("userToken")) == null) {
                return result(-1, "签名错误", null);
            }
            server.tokens.remove(r.param("userToken"));
            server.imTokens.remove(r.param("userToken"));
            return result(1, "ok", null);
        });
        // changes the password (pwd and newpwd as the app's MD5); -1012 when pwd is not the current one
        server.register("loginnew/updatePwd", r -> {
            AccountEndpoints.User user = signedIn(server, r.param("user_id"), r.param("userToken"));
            if (user == null) {
                return result(-1001, "请先登录", null);
            }
            if (!user.password.equals(r.param("pwd"))) {
                return result(-1012, "原密码错误", null);
            }
            user.password = r.param("newpwd");
            return result(1, "ok", null);
        });
        // closes the account after the SMS code sent to its phone; signed like logout/index
        server.register("withdraw/index", r -> {
            String sign = md5(r.param("mac")).substring(14, 28) + md5(r.param("time")).substring(7, 18)
                    + md5(r.param("user_id")).substring(21, 28);
            AccountEndpoints.User user = signedIn(server, r.param("user_id"), r.param("userToken"));
            if (!sign.equals(r.param("sign")) || user == null) {
                return result(-1, "签名错误", null);
            }
            if (!user.phone.equals(r.param("mobile")) || !r.param("verify").equals(AccountEndpoints.lastSms(user.phone))) {
                return result(-1013, "验证码错误", null);
            }
            AccountEndpoints.users.remove(user.phone);
            server.tokens.values().removeIf(user.userId::equals);
            return result(1, "ok", null);
        });
        // the user's privacy switches ("1" on): nofriend_c, nearby, phonelist, saveme
        server.register("conceal/info", r -> {
            if (signedIn(server, r.param("user_id"), r.param("userToken")) == null) {
                return result(-1001, "请先登录", null);
            }
            return result(1, "ok", privacy(r.param("user_id")));
        });
        // sets the switches given in the info JSON object
        server.register("conceal/index", r -> {
            if (signedIn(server, r.param("user_id"), r.param("userToken")) == null) {
                return result(-1001, "请先登录", null);
            }
            JSONObject info = new JSONObject(r.param("info"));
            JSONObject privacy = privacy(r.param("user_id"));
            for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!privacy.has(key)) {
                    return result(-2, "未知的设置", null);
                }
                privacy.put(key, info.getString(key));
            }
            return result(1, "ok", null);
        });
        // users recommended to uid: every other account it does not follow yet
        server.register("recommend_like.fcgi", r -> {
            if (signedIn(server, r.param("uid"), r.param("token")) == null) {
                return new JSONObject().put("code", -1).put("msg", "请先登录").toString();
            }
            JSONArray info = new JSONArray();
            for (AccountEndpoints.User user : AccountEndpoints.users.values()) {
                if (!user.userId.equals(r.param("uid")) && !following(r.param("uid")).contains(user.userId)) {
                    info.put(new JSONObject().put("uid", user.userId));
                }
            }
            return new JSONObject().put("code", info.length() == 0 ? 1 : 0).put("info", info).toString();
        });
    }

    private static String bindPhone(BackendServer server, BackendServer.Request r, String key, boolean change) throws Exception {
        StringBuilder signed = new StringBuilder(key);
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(r.params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                signed.append(e.getKey()).append(e.getValue());
            }
        }
        AccountEndpoints.User user = signedIn(server, r.param("uid"), r.param("token"));
        if (!md5(signed.toString()).equals(r.param("sign")) || user == null) {
            return result(-1, "签名错误", null);
        }
        String phone = r.param("mobile");
        if (change ? !user.phone.equals(r.param("oldMobile")) || user.phone.isEmpty() : !user.phone.isEmpty()) {
            return result(201, "原手机号码错误或未绑定", null);
        }
        if (AccountEndpoints.users.containsKey(phone)) {
            return result(change ? 202 : 203, "手机号码已被绑定", null);
        }
        if (!r.param("verify").equals(AccountEndpoints.lastSms(phone))) {
            return result(105, "验证码错误", null);
        }
        AccountEndpoints.User moved = new AccountEndpoints.User(phone, user.userId);
        moved.password = user.password;
        moved.nickName = user.nickName;
        moved.birth = user.birth;
        moved.gender = user.gender;
        AccountEndpoints.users.remove(user.phone);
        AccountEndpoints.users.put(phone, moved);
        return result(0, "ok", new JSONObject().put("encryMobile", encryMobile(phone)));
    }

    /** The phone as the answers show it: the middle four digits masked, "" for none. */
    static String encryMobile(String phone) {
        return phone.isEmpty() ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The user's privacy switches, all off until set. */
    public static JSONObject privacy(String userId) throws Exception {
        JSONObject stored = profiles.computeIfAbsent(userId, id -> new JSONObject());
        if (!stored.has("privacy")) {
            stored.put("privacy", new JSONObject().put("nofriend_c", "0").put("nearby", "0").put("phonelist", "0").put("saveme", "0"));
        }
        return stored.getJSONObject("privacy");
    }

    /** The account whose id and token match, or null. */
    static AccountEndpoints.User signedIn(BackendServer server, String userId, String token) {
        if (userId.isEmpty() || !userId.equals(server.tokens.get(token))) {
            return null;
        }
        return byId(userId);
    }

    static AccountEndpoints.User byId(String userId) {
        for (AccountEndpoints.User user : AccountEndpoints.users.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public static Set<String> following(String userId) {
        return follows.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
    }

    static int fans(String userId) {
        int n = 0;
        for (Set<String> set : follows.values()) {
            if (set.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The user's record with the session's app and IM tokens, as userinfo/full and the login answers
     * give it (the app's refresh replaces its whole login record with this answer).
     */
    static JSONObject full(BackendServer server, AccountEndpoints.User user, String token) throws Exception {
        JSONObject info = info(user);
        info.put("follows", following(user.userId).size());
        info.put("fans", fans(user.userId));
        return new JSONObject()
                .put("user_id", user.userId)
                .put("userToken", token)
                .put("yx_user_id", user.userId)
                .put("yxtoken", server.imTokens.get(token))
                .put("mobile", user.phone)
                .put("encryMobile", encryMobile(user.phone))
                .put("info", info);
    }

    private static String joined(String userId) {
        return joined.computeIfAbsent(userId, id -> new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
    }

    /** The user's info object: base (account fields plus stored ones), ext, interests, tags, flags. */
    static JSONObject info(AccountEndpoints.User user) throws Exception {
        JSONObject stored = profiles.computeIfAbsent(user.userId, id -> new JSONObject());
        // every base field the app reads, unset ones as the backend leaves them ("0" codes, "" texts)
        JSONObject base = new JSONObject()
                .put("job", "0").put("income", "0").put("degree", "0").put("height", "0").put("weight", "0")
                .put("user_province", "").put("user_city", "").put("live_province", "").put("live_city", "")
                .put("user_intro", "").put("allow_gender", "").put("fileseed", "0");
        JSONObject set = stored.optJSONObject("base");
        for (java.util.Iterator<String> keys = set == null ? java.util.Collections.emptyIterator() : set.keys(); keys.hasNext(); ) {
            String key = keys.next();
            base.put(key, set.get(key));
        }
        base.put("user_id", user.userId)
                .put("nick_nm", user.nickName)
                .put("gender", user.gender)
                .put("user_birth", user.birth);
        JSONObject ext = stored.optJSONObject("ext");
        return new JSONObject()
                .put("base", base)
                .put("ext", ext == null ? new JSONObject() : new JSONObject(ext.toString()))
                .put("inserest", stored.optString("inserest"))
                .put("label", stored.optString("label"))
                .put("isRole", stored.optInt("isRole"))
                .put("isOldman", stored.optInt("isOldman"))
                .put("vip", 0);
    }

    /** The star sign (1 白羊座 … 12 双鱼座) of a year-month-day birth date (padded or as the birthday picker sends it, "1994-3-2"), 0 when unknown. */
    static int star(String birth) {
        String[] date = birth == null ? new String[0] : birth.split("-");
        if (date.length < 3) {
            return 0;
        }
        int day = Integer.parseInt(date[1]) * 100 + Integer.parseInt(date[2]);
        int[] starts = {321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222, 120, 219};
        for (int i = 0; i < 12; i++) {
            int from = starts[i];
            int to = starts[(i + 1) % 12];
            if (from < to ? day >= from && day < to : day >= from || day < to) {
                return i + 1;
            }
        }
        return 0;
    }
}
