package com.zalveren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in (see BackendServer): the live endpoints, answered from the live
 * data (LiveData) and the room-server stand-in (RoomServer), both in memory.
 */
public final class LiveEndpoints {

    /** allocate_room.fcgi answers ("ret"): 0 allocated; the others as the app names them. */
    public static final int ALLOC_OK = 0;
    public static final int ALLOC_NO_PARAM = -1;
    public static final int ALLOC_BAD_TOKEN = -2;

    /** The hall's room-list answers ("code"), as LiveListPresenter reads them. */
    public static final int LIST_OK = 1;
    public static final int LIST_NO_PARAM = -1;
    public static final int LIST_BAD_SIGN = -2;
    public static final int LIST_BAD_TOKEN = -1000;
    /** Rooms per page of a hall list. */
    public static final int PAGE_SIZE = 10;

    private LiveEndpoints() {
    }

    static void register(BackendServer server) {
        // the live hall: the live rooms of one kind (blind date 100, making friends 110), a page at a time
        server.register("blinddate_room_list.fcgi", r -> roomList(server, r, 100, "YOUR_BLINDDATE_SIGN_SECRET"));
        server.register("making_friend_room_list.fcgi", r -> roomList(server, r, 110, "YOUR_FRIENDS_SIGN_SECRET"));
        // an anchor's room as the hall lists it (ret 1), 0 when the anchor is not live, -1 for an anchor without a room
        BackendServer.Endpoint anchorInfo = r -> {
            RoomServer rooms = RoomServer.start();
            LiveData.Room room = rooms.data.roomOfAnchor(parseLong(r.param("anchorid")));
            if (room == null) {
                return new JSONObject().put("ret", -1).toString();
            }
            return room.live ? new JSONObject().put("ret", 1).put("info", listed(rooms, room)).toString()
                    : new JSONObject().put("ret", 0).toString();
        };
        server.register("cgi-bin/get_anchor_live_info.fcgi", anchorInfo);
        server.register("get_anchor_live_info.fcgi", anchorInfo);
        // the hall's banners: those of every tab and those of the tab asked for
        server.register("bannerlist", r -> {
            if (r.param("pid").isEmpty()) {
                return BackendServer.result(-1, "缺少参数", null);
            }
            JSONArray banners = new JSONArray();
            for (LiveData.Banner banner : LiveData.get().banners()) {
                if (banner.tab.isEmpty() || banner.tab.equals(r.param("tab"))) {
                    banners.put(new JSONObject().put("url", banner.url).put("href", banner.href)
                            .put("open_type", banner.openType).put("nlogin", banner.nlogin));
                }
            }
            return BackendServer.result(0, "ok", banners);
        });
        // the room of an anchor going live (a new room on first use) and the room server to log in at
        server.register("cgi-bin/allocate_room.fcgi", r -> {
            RoomServer rooms = RoomServer.start();
            LiveData data = rooms.data;
            long anchorId;
            try {
                anchorId = Long.parseLong(r.param("anchorid"));
            } catch (NumberFormatException e) {
                return new JSONObject().put("ret", ALLOC_NO_PARAM).toString();
            }
            if (!data.tokenCheck.valid(anchorId, r.param("token"))) {
                return new JSONObject().put("ret", ALLOC_BAD_TOKEN).put("anchorid", anchorId).toString();
            }
            LiveData.Room room = data.roomOfAnchor(anchorId);
            if (room == null) {
                int roomId = 10001;
                for (LiveData.Room other : data.rooms()) {
                    roomId = Math.max(roomId, other.roomId + 1);
                }
                // the app encodes the name twice; the request's own decoding took off one
                room = data.addRoom(roomId, anchorId, URLDecoder.decode(r.param("anchorname"), "UTF-8"));
            }
            if (!r.param("anchortitle").isEmpty()) {
                room.title = r.param("anchortitle");
            }
            JSONObject ip = new JSONObject().put("ip", rooms.host()).put("port", rooms.port).put("isp", 0).put("property", 0);
            return new JSONObject().put("ret", ALLOC_OK).put("anchorid", anchorId).put("roomid", room.roomId)
                    .put("ip", new JSONArray().put(ip)).toString();
        });
    }

    /**
     * One page of a hall list. The sign is the MD5 of user id, version, tstamp, token, the list's
     * secret, page and device id; a user id needs its own token (a visitor sends neither).
     */
    private static String roomList(BackendServer server, BackendServer.Request r, int liveType, String secret) throws Exception {
        String user = r.param("user_id");
        String token = r.param("token");
        int page;
        try {
            page = Integer.parseInt(r.param("page"));
        } catch (NumberFormatException e) {
            return new JSONObject().put("code", LIST_NO_PARAM).toString();
        }
        if (r.param("tstamp").isEmpty() || r.param("sign").isEmpty()) {
            return new JSONObject().put("code", LIST_NO_PARAM).toString();
        }
        String sign = BackendServer.md5(user + r.param("version") + r.param("tstamp") + token + secret + page + r.param("reg_mac"));
        if (!sign.equalsIgnoreCase(r.param("sign"))) {
            return new JSONObject().put("code", LIST_BAD_SIGN).toString();
        }
        if (!user.isEmpty() && !user.equals(server.tokens.get(token))) {
            return new JSONObject().put("code", LIST_BAD_TOKEN).toString();
        }
        RoomServer rooms = RoomServer.start();
        List<LiveData.Room> kind = new ArrayList<>();
        for (LiveData.Room room : rooms.data.liveRooms()) {
            if (hallOf(room) == liveType) {
                kind.add(room);
            }
        }
        JSONArray info = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(kind.size(), page * PAGE_SIZE); i++) {
            info.put(listed(rooms, kind.get(i)));
        }
        return new JSONObject().put("code", LIST_OK).put("info", info).toString();
    }

    /**
     * The hall a room is listed in: its own kind (100 blind date, 110 making friends), or for a room
     * that went live from the app, the kind of its live type (1, three seats: blind date; 0: making friends).
     */
    static int hallOf(LiveData.Room room) {
        return room.liveType == 1 ? 100 : room.liveType == 0 ? 110 : room.liveType;
    }

    /** A room as the hall lists it, with its seats, its stream and the room server to log in at. */
    static JSONObject listed(RoomServer rooms, LiveData.Room room) throws Exception {
        JSONObject ip = new JSONObject().put("ip", rooms.host()).put("port", rooms.port).put("isp", 0).put("property", 0);
        // the anchor's photo number from the anchor's account (its avatar uploads); 0 for an anchor without one
        AccountEndpoints.User anchor = MineEndpoints.byId(String.valueOf(room.anchorId));
        int photoNum = anchor == null ? 0 : MineEndpoints.info(anchor).getJSONObject("base").optInt("fileseed");
        return new JSONObject().put("anchorid", room.anchorId).put("hall_id", room.roomId)
                .put("anchorname", URLEncoder.encode(room.anchorName, "UTF-8"))
                .put("anchortitle", room.title).put("theme", room.title)
                .put("photonum", photoNum).put("liveType", hallOf(room))
                .put("roomType", room.roomType).put("sex", room.anchorSex).put("position", room.position)
                .put("usercount", rooms.usersIn(room.roomId).size()).put("livestate", 1)
                .put("micNum", room.micNum).put("micInfo", rooms.mic.hallSeats(room))
                .put("video_url", room.pullUrl()).put("stype", room.stype)
                .put("ip", new JSONArray().put(ip));
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
