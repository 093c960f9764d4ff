package com.zalveren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Part of the backend stand-in (see BackendServer): the live endpoints, answered from the live
 * data (LiveData) and the room-server stand-in (RoomServer), both in memory.
 */
public final class LiveEndpoints {

    /** allocate_room.fcgi answers ("ret"): 0 allocated; the others as the app names them. */
    public static final int ALLOC_OK = 0;
    public static final int ALLOC_NO_PARAM = -1;
    public static final int ALLOC_BAD_TOKEN = -2;

    private LiveEndpoints() {
    }

    static void register(BackendServer server) {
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
}
