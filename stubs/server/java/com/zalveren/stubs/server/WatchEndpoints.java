/*
 * Stand-in for the backend's answers to the room screen's follow calls (FollowApi), which can't be
 * had: a user's follow and fan counts and whether the viewer follows the anchor, computed from the
 * follows the Me endpoints keep (MineEndpoints.follows), and the room's follow / unfollow
 * (FollowApi asks all these under cgi-bin/); the room's gift list (one group: a coin gift and a
 * VIP-only one, priced as the room server charges them, LiveData.giftPrice) and, asked as ver 3,
 * the chat's danmu kinds (the coloured one and the broadcast for VIP users, the plain one for all).
 */
package com.zalveren.stubs.server;

import static com.zalveren.stubs.server.BackendServer.md5;

import org.json.JSONObject;

final class WatchEndpoints {

    private WatchEndpoints() {
    }

    /** The gifts of the list: id, name, whether only VIP users may send it. */
    private static final Object[][] GIFTS = {{1, "玫瑰", false}, {2, "跑车", true}};

    /** The danmu kinds in the order the chat panel shows them: name, price, the chat type it sends. */
    private static final Object[][] DANMU = {{"七彩弹幕", 100, 19}, {"广播", 50, 18}, {"弹幕", 10, 16}};

    /** What a chat line of the type costs (a danmu kind's price), 0 for a plain line. */
    static int danmuPrice(int chatType) {
        for (Object[] kind : DANMU) {
            if ((Integer) kind[2] == chatType) {
                return (Integer) kind[1];
            }
        }
        return 0;
    }

    static void register(BackendServer server) {
        // the gift groups (ver: which list; all the same here), but ver 3 the danmu kinds (ChatView)
        server.register("list/props/gift_list", r -> {
            if (r.param("ver").startsWith("3")) {
                org.json.JSONArray kinds = new org.json.JSONArray();
                for (Object[] kind : DANMU) {
                    kinds.put(new JSONObject().put("gift_name", kind[0]).put("gift_price", String.valueOf(kind[1])).put("c_type", kind[2]));
                }
                return kinds.toString();
            }
            org.json.JSONArray props = new org.json.JSONArray();
            for (Object[] gift : GIFTS) {
                int id = (Integer) gift[0];
                props.put(new JSONObject().put("gift_id", id).put("gift_name", gift[1]).put("gift_unit", "个")
                        .put("gift_price", RoomServer.start().data.giftPrice(id)).put("identity", (Boolean) gift[2] ? 1 : 0)
                        .put("gift_image", "").put("gift_property", 0));
            }
            return new org.json.JSONArray().put(new JSONObject().put("type", 1).put("name", "礼物").put("props", props)).toString();
        });
        // whom dest_id follows; signed md5(uid + name + version + token + reg_mac + tstamp)
        server.register("cgi-bin/get_follow_nums_wuta.fcgi", r -> {
            if (!signed(server, r, "get_follow_nums_wuta")) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            return new JSONObject().put("code", 0).put("follow_nums", MineEndpoints.following(r.param("dest_id")).size()).toString();
        });
        // who follows dest_id, signed the same way
        server.register("cgi-bin/get_fans_nums_wuta.fcgi", r -> {
            if (!signed(server, r, "get_fans_nums_wuta")) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            return new JSONObject().put("code", 0).put("fans_nums", MineEndpoints.fans(r.param("dest_id"))).toString();
        });
        // follow (op_type 1) or unfollow (2) as MineEndpoints' add_follow_wuta.fcgi; signed md5(user_id + name + follow_uid + version + token + reg_mac + tstamp)
        server.register("cgi-bin/add_follow_wuta.fcgi", r -> {
            String sign = md5(r.param("user_id") + "add_follow_wuta" + r.param("follow_uid") + r.param("version")
                    + r.param("token") + r.param("reg_mac") + r.param("tstamp"));
            if (!sign.equals(r.param("sign")) || MineEndpoints.signedIn(server, r.param("user_id"), r.param("token")) == null) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            if (MineEndpoints.byId(r.param("follow_uid")) == null || r.param("follow_uid").equals(r.param("user_id"))) {
                return new JSONObject().put("code", -2).put("msg", "无法关注").toString();
            }
            if ("1".equals(r.param("op_type"))) {
                MineEndpoints.following(r.param("user_id")).add(r.param("follow_uid"));
            } else {
                MineEndpoints.following(r.param("user_id")).remove(r.param("follow_uid"));
            }
            return new JSONObject().put("code", 0).put("msg", "ok").toString();
        });
        // whether user_id follows dest_uid; signed md5(user_id + name + dest_uid + version + tstamp + token + reg_mac)
        server.register("cgi-bin/is_follow_wuta.fcgi", r -> {
            String sign = md5(r.param("user_id") + "is_follow_wuta" + r.param("dest_uid") + r.param("version")
                    + r.param("tstamp") + r.param("token") + r.param("reg_mac"));
            if (!sign.equals(r.param("sign")) || MineEndpoints.signedIn(server, r.param("user_id"), r.param("token")) == null) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            boolean follows = MineEndpoints.following(r.param("user_id")).contains(r.param("dest_uid"));
            return new JSONObject().put("code", 0).put("user_id", Long.parseLong(r.param("user_id")))
                    .put("dest_uid", Long.parseLong(r.param("dest_uid"))).put("follow_status", follows ? 1 : 0).toString();
        });
    }

    private static boolean signed(BackendServer server, BackendServer.Request r, String name) throws Exception {
        String sign = md5(r.param("uid") + name + r.param("version") + r.param("token") + r.param("reg_mac") + r.param("tstamp"));
        return sign.equals(r.param("sign")) && MineEndpoints.signedIn(server, r.param("uid"), r.param("token")) != null;
    }
}
