/*
 * Stand-in for the live-room server's connect-mic part (see RoomServer): the audio-room seats.
 * A user asks for a seat (6203) and gets the lowest free one (seats 1..SEATS; the anchor holds
 * seat 0): the answer (6204, res 0, or -1 when every seat is taken or -2 when already seated),
 * then everyone in the room is told (6208 on mic, and the room's seat list 6217). A seated user
 * leaves the seat (6214 -> 6215, and 6209 off mic with 6217 to the room); leaving the room frees
 * the seat the same way. A mute (6210) is answered to the room (6211). Seats are kept per room,
 * in memory.
 */
package com.zalveren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class MicEndpoints {

    static final int USER_CONNECT_RQ = 6203;
    static final int USER_CONNECT_RS = 6204;
    static final int USER_ON_MIC = 6208;
    static final int USER_OFF_MIC = 6209;
    static final int MUTE_RQ = 6210;
    static final int MUTE_RS = 6211;
    static final int USER_STOP_RQ = 6214;
    static final int USER_STOP_RS = 6215;
    static final int ROOM_MIC = 6217;

    /** Seats besides the anchor's in an audio room. */
    static final int SEATS = 8;

    private final RoomServer server;
    /** room -> seat index -> the seated user's uid */
    private final Map<Integer, TreeMap<Integer, Long>> seats = new ConcurrentHashMap<>();

    private MicEndpoints(RoomServer server) {
        this.server = server;
    }

    static void register(RoomServer server) {
        MicEndpoints mic = new MicEndpoints(server);
        server.on(USER_CONNECT_RQ, mic::connect);
        server.on(USER_STOP_RQ, mic::stop);
        server.on(MUTE_RQ, mic::mute);
    }

    private TreeMap<Integer, Long> seatsOf(int roomId) {
        TreeMap<Integer, Long> room = seats.computeIfAbsent(roomId, k -> new TreeMap<>());
        // a user who left the room gives the seat up
        room.values().removeIf(uid -> !server.usersIn(roomId).contains(uid));
        return room;
    }

    private void connect(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        if (roomId <= 0) {
            return;
        }
        TreeMap<Integer, Long> room = seatsOf(roomId);
        int seat = -1;
        int res;
        if (room.containsValue(from.uid())) {
            res = -2;
        } else {
            for (int i = 1; i <= SEATS; i++) {
                if (!room.containsKey(i)) {
                    seat = i;
                    break;
                }
            }
            res = seat > 0 ? 0 : -1;
        }
        RoomServer.send(from, USER_CONNECT_RS, RoomServer.json("res", res, "uid", from.uid()));
        if (res != 0) {
            return;
        }
        room.put(seat, from.uid());
        server.broadcast(roomId, USER_ON_MIC, RoomServer.json("uid", from.uid(), "micIndex", seat, "mode", 1,
                "commonId", "", "opType", 0));
        server.broadcast(roomId, ROOM_MIC, roomMic(roomId, room));
    }

    private void stop(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        if (roomId <= 0) {
            return;
        }
        TreeMap<Integer, Long> room = seatsOf(roomId);
        long uid = rq.optLong("uid", from.uid());
        Integer seat = null;
        for (Map.Entry<Integer, Long> e : room.entrySet()) {
            if (e.getValue() == uid) {
                seat = e.getKey();
            }
        }
        long anchor = rq.optLong("anchor");
        RoomServer.send(from, USER_STOP_RS, RoomServer.json("opUid", from.uid(), "bOpUid", uid, "anchor", anchor));
        if (seat == null) {
            return;
        }
        room.remove(seat);
        server.broadcast(roomId, USER_OFF_MIC, RoomServer.json("uid", uid, "opUid", from.uid(), "bOpUid", uid,
                "micIndex", seat, "opType", from.uid() == uid ? 1 : 2, "anchor", anchor));
        server.broadcast(roomId, ROOM_MIC, roomMic(roomId, room));
    }

    private void mute(RoomServer.Connection from, JSONObject rq) {
        if (from.roomId() <= 0) {
            return;
        }
        server.broadcast(from.roomId(), MUTE_RS, RoomServer.json("opUid", from.uid(), "bOpedUid", rq.optLong("bOpedUid"),
                "bState", rq.optBoolean("bState"), "res", 0, "index", rq.optInt("index")));
    }

    private JSONObject userInfo(int roomId, long uid) {
        for (RoomServer.Connection c : server.ordered(roomId)) {
            if (c.uid() == uid && c.member() != null) {
                return RoomServer.json("uid", uid, "nickName", server.nameOf(c), "photo", c.member().optInt("pnum"));
            }
        }
        return RoomServer.json("uid", uid);
    }

    /** The room's seats: every seat with its user (opUser 0 for an empty one). */
    private JSONObject roomMic(int roomId, TreeMap<Integer, Long> room) {
        JSONArray micInfo = new JSONArray();
        for (int i = 1; i <= SEATS; i++) {
            Long uid = room.get(i);
            micInfo.put(uid == null ? RoomServer.json("index", i, "opUser", 0, "bCloseMic", false)
                    : RoomServer.json("index", i, "opUser", uid, "bCloseMic", false, "userInfo", userInfo(roomId, uid)));
        }
        return RoomServer.json("commonId", "", "micType", 21, "conMicState", 1, "onMicMode", 1,
                "micInfo", micInfo, "sortList", new JSONArray());
    }
}
