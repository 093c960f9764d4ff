package com.zalveren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the backend stand-in (see BackendServer): what the live home screen (cn.valratia.main)
 * asks for: its hall's tab config, the ranking / gift-record / discover web tabs, the u-coin
 * pool's state, the like-image activity and the client report. Kept in memory. Billing answers
 * unpaid: every balance is zero unless set, so the gift records show nothing received; the ranking
 * pages list the gifts the room server counted (LiveData.receive).
 */
public final class LiveHomeEndpoints {

    /** One hall tab: its name, order, jump letter, whether it is shown first, its room list. */
    public static final class Tab {
        final String name;
        final int order;
        final String jumpto;
        final boolean isDefault;
        final String list;

        public Tab(String name, int order, String jumpto, boolean isDefault, String list) {
            this.name = name;
            this.order = order;
            this.jumpto = jumpto;
            this.isDefault = isDefault;
            this.list = list;
        }
    }

    /** The hall's tabs, the same for every pid. */
    public static final List<Tab> tabs = new CopyOnWriteArrayList<>();
    /** Whether the u-coin prize pool is open. */
    public static volatile boolean ucoinPoolOpen;
    /** The clients reported (put_client_info.fcgi): user id -> "model,os,version". */
    public static final Map<String, String> clients = new ConcurrentHashMap<>();

    static {
        tabs.add(new Tab("相亲", 1, "A", true, "blinddate_room_list.fcgi"));
        tabs.add(new Tab("交友", 2, "C", false, "making_friend_room_list.fcgi"));
    }

    private LiveHomeEndpoints() {
    }

    static void register(BackendServer server) {
        BackendServer.Endpoint tabConfig = r -> {
            String pid = r.param("pid");
            if (pid.isEmpty() || r.param("user_id").isEmpty()) {
                return new JSONObject().put("code", 400).put("msg", "缺少参数").toString();
            }
            JSONArray list = new JSONArray();
            for (Tab tab : tabs) {
                list.put(new JSONObject().put("tab_name", tab.name).put("order_id", tab.order)
                        .put("jumpto", tab.jumpto).put("defaultX", tab.isDefault ? "1" : "0").put("url", tab.list));
            }
            return new JSONObject().put("code", 200).put("data", new JSONObject().put(pid, list.toString())).toString();
        };
        server.register("userinfo/tab/index.html", tabConfig);
        server.register("news/tab/index.html", tabConfig);
        // the weekly anchor ranking, at home and abroad, and the room's hour list (its gifts of this hour)
        BackendServer.Endpoint weekly = r -> ranking("本周排行", "pid：" + r.param("pid"), 0);
        server.register("weeklist/index.html", weekly);
        server.register("oversealist/overseaxtreme.html", weekly);
        server.register("hourList/index.html", r -> ranking("小时榜", "qid：" + r.param("qid"),
                System.currentTimeMillis() / 3600000 * 3600000));
        // the gift records, the discover page and the real-name page (WebPages.examine), chosen by r
        server.register("frontend/web/index.php", r -> {
            String user = r.param("user_id");
            if (r.param("r").equals("examine/index")) {
                return WebPages.examine(server, r);
            }
            if (r.param("r").equals("giftrec/index")) {
                return WebPages.page("礼物记录", "用户ID：" + user, "暂无礼物记录");
            }
            if (r.param("r").equals("discover/index")) {
                return user.equals(server.tokens.get(r.param("token")))
                        ? WebPages.page("发现", "用户ID：" + user, "附近的直播和活动")
                        : WebPages.page("发现", "请先登录");
            }
            return WebPages.page("页面不存在", r.param("r"));
        });
        // sign = md5(user_id + version + salt + token + reg_mac + tstamp)
        server.register("cgi-bin/query_ucoin_pool_status.fcgi", r -> {
            String sign = BackendServer.md5(r.param("user_id") + r.param("version") + "YOUR_SIGN_KEY"
                    + r.param("token") + r.param("reg_mac") + r.param("tstamp"));
            if (!sign.equalsIgnoreCase(r.param("sign"))) {
                return new JSONObject().put("code", -2).toString();
            }
            return new JSONObject().put("code", ucoinPoolOpen ? 1 : 0).toString();
        });
        // the seasonal like images: none, in an activity that ended yesterday
        server.register("list/activity/likes.json", r -> {
            String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
            return new JSONObject().put("imgUrl", new JSONArray()).put("dt_start", yesterday).put("dt_end", yesterday).toString();
        });
        server.register("cgi-bin/put_client_info.fcgi", r -> {
            if (r.param("user_id").isEmpty()) {
                return new JSONObject().put("code", -1).toString();
            }
            clients.put(r.param("user_id"), r.param("model") + "," + r.param("os") + "," + r.param("version"));
            return new JSONObject().put("code", 1).toString();
        });
    }

    /** The live rooms' anchors by the value of the gifts they received since a time (ms), highest first. */
    private static String ranking(String title, String line, long since) {
        LiveData data = LiveData.get();
        List<LiveData.Room> rooms = data.liveRooms();
        Map<LiveData.Room, Long> received = new java.util.HashMap<>();
        for (LiveData.Room room : rooms) {
            received.put(room, data.receivedSince(room.anchorId, since));
        }
        rooms.sort((a, b) -> Long.compare(received.get(b), received.get(a)));
        StringBuilder rows = new StringBuilder();
        int rank = 1;
        for (LiveData.Room room : rooms) {
            rows.append("<li>").append(rank++).append(". ").append(WebPages.escape(room.anchorName))
                    .append(" 收礼 ").append(received.get(room)).append("</li>");
        }
        return WebPages.page(title, line).replace("</body>", "<ol>" + rows + "</ol></body>");
    }
}
