package com.zalveren.stubs.server;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the backend stand-in (see BackendServer): the web pages the app opens in
 * /base/WebViewActivity (and the live module's real-name page), computed from the request. Billing
 * answers unpaid, so the wallet shows a zero balance and nobody is a VIP. The forms (matchmaker
 * application, couple binding) post back to their page's URL.
 */
final class WebPages {

    /** Matchmaker applications received, oldest first: user_id, name, intro. */
    public static final List<JSONObject> applications = new CopyOnWriteArrayList<>();

    private WebPages() {
    }

    static void register(BackendServer server) {
        // 我的钱包 / 充值: user_id, token, mac, pid (and qid, sqid, hall_id from PayActivity)
        server.register("pay/index.html", r -> signedIn(server, r)
                ? page("我的钱包", "用户ID：" + r.param("user_id"), "余额：0", "充值暂未开通")
                : page("我的钱包", "请先登录"));
        // 会员中心
        server.register("pay/vip.html", r -> signedIn(server, r)
                ? page("会员中心", "用户ID：" + r.param("user_id"), "您还不是会员")
                : page("会员中心", "请先登录"));
        // 实名认证
        server.register("verified/index.html", r -> signedIn(server, r)
                ? page("实名认证", "用户ID：" + r.param("user_id"), "未实名认证")
                : page("实名认证", "请先登录"));
        // 红娘申请 (the Me tab's matchmaker entry): user_id, token, mac, channel1, version, gender; its
        // form (name, intro) posts back to the page; with no staff here, an application is approved at once
        server.register("html/tmp/enter_1.html", r -> {
            if (!signedIn(server, r)) {
                return page("红娘申请", "请先登录");
            }
            String user = r.param("user_id");
            JSONObject profile = MineEndpoints.profiles.computeIfAbsent(user, id -> new JSONObject());
            if ("POST".equals(r.method) && !r.param("name").isEmpty()) {
                applications.add(new JSONObject().put("user_id", user).put("name", r.param("name")).put("intro", r.param("intro")));
                profile.put("isOldman", 1);
            }
            String[] lines = {"用户ID：" + user, "性别：" + ("1".equals(r.param("gender")) ? "男" : "女")};
            return profile.optInt("isOldman") == 1 ? page("红娘申请", lines[0], lines[1], "您已通过认证")
                    : withForm(page("红娘申请", lines[0], lines[1], "填写以下信息提交申请"), "提交申请", "name", "真实姓名", "intro", "自我介绍");
        });
        // 情侣绑定: user_id, token; the couple the user is in (MineEndpoints.couples), else a form
        // (object_id) posting back to the page, which binds the user with that user
        server.register("html/cp/bindcp.html", r -> {
            if (!signedIn(server, r)) {
                return page("情侣绑定", "请先登录");
            }
            String user = r.param("user_id");
            String partner = r.param("object_id");
            String note = "您还没有绑定情侣";
            if ("POST".equals(r.method)) {
                if (partner.equals(user) || MineEndpoints.byId(partner) == null) {
                    note = "用户不存在";
                } else if (MineEndpoints.couples.containsKey(user) || MineEndpoints.couples.containsKey(partner)) {
                    note = "对方已有情侣";
                } else {
                    MineEndpoints.couples.put(user, partner);
                    MineEndpoints.couples.put(partner, user);
                }
            }
            return MineEndpoints.couples.containsKey(user)
                    ? page("情侣绑定", "用户ID：" + user, "已绑定情侣：" + MineEndpoints.couples.get(user))
                    : withForm(page("情侣绑定", "用户ID：" + user, note), "绑定", "object_id", "对方用户ID");
        });
        // the shared moment: user_id, c_id, mac
        server.register("html/share/share.html", r ->
                page("晴天交友", "用户" + r.param("user_id") + "的动态", "动态ID：" + r.param("c_id")));
        server.register("html/word/word_register.html", r -> page("注册协议",
                "欢迎注册本应用。注册即表示您同意遵守本协议。",
                "您应提供真实的手机号码，并妥善保管账号和密码。",
                "您不得利用账号发布违法、侵权或骚扰他人的内容，违者将被封禁。"));
        server.register("html/word/word_privacy.html", r -> page("隐私政策",
                "我们收集您的手机号码、设备号和位置，用于登录、安全和推荐附近的人。",
                "未经您的同意，我们不会向第三方提供您的个人信息。",
                "您可以在设置中注销账号，注销后您的信息将被删除。"));
        server.register("html/word/word_live.html", r -> page("直播公约",
                "主播和观众应文明互动，不得传播违法或低俗内容。",
                "直播间禁止广告、诈骗和诱导私下交易。"));
        server.register("html/word/word_group.html", r -> page("社区规范",
                "请尊重他人，不发布人身攻击、骚扰或虚假信息。",
                "违反规范的动态和评论将被删除。"));
    }

    /**
     * 实名认证 in the live module (frontend/web/index.php, r=examine/index, from AuthenticateFragment:
     * user_id, token): the state, and while none, the photo:// link the app answers with its picture
     * upload (GoLiveEndpoints: userinfo/upload/examine.html), after which the app calls onPhotoSuc.
     */
    static String examine(BackendServer server, BackendServer.Request r) {
        if (!signedIn(server, r)) {
            return page("实名认证", "请先登录");
        }
        String state = GoLiveEndpoints.realName.getOrDefault(r.param("user_id"), GoLiveEndpoints.NONE);
        if (GoLiveEndpoints.APPROVED.equals(state) || GoLiveEndpoints.CHECKING.equals(state)) {
            return page("实名认证", GoLiveEndpoints.APPROVED.equals(state) ? "已实名认证" : "审核中");
        }
        return page("实名认证", "未实名认证").replace("</body>", "<p><a href=\"photo://examine\">上传手持身份证照片</a></p>"
                + "<p id=\"state\"></p><script>function onPhotoSuc(code, num) {"
                + " document.getElementById('state').textContent = code == 1 ? '照片已上传，审核中' : '上传失败'; }</script></body>");
    }

    /** The page's user is the one the query's token was handed to. */
    private static boolean signedIn(BackendServer server, BackendServer.Request r) {
        String user = r.param("user_id");
        return !user.isEmpty() && user.equals(server.tokens.get(r.param("token")));
    }

    static String page(String title, String... lines) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(escape(title)).append("</title></head><body><h3>")
                .append(escape(title)).append("</h3>");
        for (String line : lines) {
            html.append("<p>").append(escape(line)).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** The page with a plain form that posts its fields (name, label pairs) back to the page's own URL. */
    static String withForm(String page, String button, String... fields) {
        StringBuilder form = new StringBuilder("<form method=\"post\">");
        for (int i = 0; i < fields.length; i += 2) {
            form.append("<p><label>").append(escape(fields[i + 1])).append(" <input name=\"").append(fields[i]).append("\"></label></p>");
        }
        return page.replace("</body>", form.append("<button type=\"submit\">").append(escape(button)).append("</button></form></body>"));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
