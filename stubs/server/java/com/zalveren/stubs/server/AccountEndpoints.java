package com.zalveren.stubs.server;

import static com.zalveren.stubs.server.BackendServer.md5;
import static com.zalveren.stubs.server.BackendServer.result;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.standin.ImServer;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see BackendServer): the phone accounts. Users are kept in memory.
 * An SMS code is made at random for each request and lands in an inbox, which a test reads the
 * way the phone would receive it ({@link #lastSms}).
 */
public final class AccountEndpoints {

    /** One account. */
    public static final class User {
        public final String phone;
        public final String userId;
        /** The password as the app sends it (its MD5), "" while none was set. */
        public volatile String password = "";
        public volatile String nickName = "";
        public volatile String birth = "";
        public volatile String gender = "";

        public User(String phone, String userId) {
            this.phone = phone;
            this.userId = userId;
        }
    }

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String SMS_SALT = "YOUR_SIGN_SALT";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Accounts by phone. */
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** When each user last logged in: user id -> millis. */
    public static final Map<String, Long> lastLogin = new ConcurrentHashMap<>();
    /** The inbox: the last code sent to each phone. */
    private static final Map<String, String> inbox = new ConcurrentHashMap<>();
    /** The code each phone may still use (once). */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Phones that passed the SMS check and may now create an account or set a password. */
    private static final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** The password a new phone chose before giving its profile. */
    private static final Map<String, String> pendingPasswords = new ConcurrentHashMap<>();

    private AccountEndpoints() {
    }

    /** The last SMS code sent to the phone, or null when none was. */
    public static String lastSms(String phone) {
        return inbox.get(phone);
    }

    static void register(BackendServer server) {
        // SMS code; signed by the app: md5(md5(last 7 of time) + md5(digits 5-8 of phone) + md5(ltype) + salt)
        server.register("login/sendVerify", r -> {
            String phone = r.param("mobile");
            if (!PHONE.matcher(phone).matches()) {
                return result(-1004, "手机号码格式不正确", null);
            }
            String time = r.param("time");
            String sign = time.length() < 7 ? "" : md5(md5(time.substring(time.length() - 7))
                    + md5(phone.substring(4, 8)) + md5(r.param("ltype")) + SMS_SALT);
            if (!sign.equals(r.param("sign"))) {
                return result(0, "签名错误", null);
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            codes.put(phone, code);
            inbox.put(phone, code);
            return result(1, "验证码已发送", null);
        });
        // whether the phone has an account: 1 yes, 2 no
        server.register("loginnew/checkPhone", r -> {
            String phone = r.param("mobile");
            if (!PHONE.matcher(phone).matches()) {
                return result(-1004, "手机号码格式不正确", null);
            }
            return users.containsKey(phone) ? result(1, "已注册", null) : result(2, "未注册", null);
        });
        // SMS-code login: a known phone logs in, a new one (2) gives its profile next
        server.register("login/checkVerify", r -> {
            String phone = r.param("mobile");
            if (!PHONE.matcher(phone).matches()) {
                return result(-1004, "手机号码格式不正确", null);
            }
            String refused = useCode(phone, r.param("verify"));
            if (refused != null) {
                return refused;
            }
            User user = users.get(phone);
            if (user != null) {
                return login(server, user);
            }
            verified.add(phone);
            return result(2, "请完善资料", null);
        });
        // without pwd: the SMS check of register (2 new phone), code login (1) or reset (repwd=1: 3);
        // with pwd: password login (1), a new phone's password (2, profile next), or the reset (1)
        server.register("loginnew/checkVerify", r -> {
            String phone = r.param("mobile");
            if (!PHONE.matcher(phone).matches()) {
                return result(-1004, "手机号码格式不正确", null);
            }
            String pwd = r.param("pwd");
            boolean reset = "1".equals(r.param("repwd"));
            User user = users.get(phone);
            if (pwd.isEmpty()) {
                String refused = useCode(phone, r.param("verify"));
                if (refused != null) {
                    return refused;
                }
                if (reset) {
                    if (user == null) {
                        return result(-1017, "账号不存在", null);
                    }
                    verified.add(phone);
                    return result(3, "请设置新密码", null);
                }
                if (user != null) {
                    return login(server, user);
                }
                verified.add(phone);
                return result(2, "请设置密码", null);
            }
            if (reset) {
                if (user == null) {
                    return result(-1017, "账号不存在", null);
                }
                if (!verified.remove(phone)) {
                    return result(-1012, "请先验证手机号", null);
                }
                user.password = pwd;
                return result(1, "密码已重置", null);
            }
            if (user != null) {
                if (user.password.isEmpty() || !user.password.equals(pwd)) {
                    return result(-1016, "密码错误", null);
                }
                return login(server, user);
            }
            if (!verified.contains(phone)) {
                return result(-1017, "账号不存在", null);
            }
            pendingPasswords.put(phone, pwd);
            return result(2, "请完善资料", null);
        });
        // a verified new phone's profile: creates the account and logs it in
        server.register("loginnew/addUserinfo", r -> {
            String phone = r.param("mobile");
            if (!PHONE.matcher(phone).matches()) {
                return result(-1004, "手机号码格式不正确", null);
            }
            if (users.containsKey(phone)) {
                return result(-1018, "该手机号已注册", null);
            }
            if (!verified.remove(phone)) {
                return result(-1012, "请先验证手机号", null);
            }
            JSONObject info = new JSONObject(r.param("info"));
            JSONObject base = info.optJSONObject("base");
            User user = new User(phone, String.valueOf(100001 + users.size()));
            user.password = pendingPasswords.getOrDefault(phone, "");
            pendingPasswords.remove(phone);
            user.gender = info.optString("sex");
            if (base != null) {
                user.nickName = base.optString("name");
                user.birth = base.optString("birth");
            }
            users.put(phone, user);
            return login(server, user);
        });
    }

    /** Uses the phone's pending code: null when it matches, else the refusal. */
    private static String useCode(String phone, String verify) throws Exception {
        String code = codes.get(phone);
        if (code == null) {
            return result(-1012, "请先获取验证码", null);
        }
        if (!code.equals(verify)) {
            return result(-1013, "验证码错误", null);
        }
        codes.remove(phone);
        return null;
    }

    /** A new session of the user: the login answer (the user's full record) with fresh app and IM tokens. */
    private static String login(BackendServer server, User user) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, user.userId);
        lastLogin.put(user.userId, System.currentTimeMillis());
        // the IM account is the user id; its token is registered with the IM service
        String imToken = UUID.randomUUID().toString().replace("-", "");
        ImServer.get().registerAccount(user.userId, imToken);
        server.imTokens.put(token, imToken);
        ImServer.get().setUserInfo(user.userId, user.nickName, "", "1".equals(user.gender) ? GenderEnum.MALE
                : "2".equals(user.gender) ? GenderEnum.FEMALE : GenderEnum.UNKNOWN, user.birth);
        return result(1, "ok", MineEndpoints.full(server, user, token));
    }
}
