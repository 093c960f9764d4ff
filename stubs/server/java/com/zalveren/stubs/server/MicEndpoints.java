/*
 * Stand-in for the live-room server's connect-mic part (see RoomServer).
 *
 * Video connect-mic (3304-3321): a viewer applies (3305 -> 3306, res 0, -1 queue full (10), -2
 * already queued or seated) and the room is told (3308), in the order users apply; a user leaves
 * the queue (3311, told to the room); the anchor clears the queue (3309 op 1 -> 3310 to the room),
 * puts a user on a free seat 1 or 2 (op 2, or 6 locked -> 3307 to the room, 3310 to the anchor; res
 * -4 when the seat is taken, -3 when not the anchor; a man seated in a blind-date room pays
 * SEAT_PRICE, res -5 and 3183 to him without it) or off (op 3 -> 3312 with the time on the
 * seat) or every co-host off at once ("mute all", op 4 -> one 3312 of op 4 to the room); a co-host leaves the seat (3315 to the room with the time); a seat is muted by its user or
 * the anchor (3313 -> 3314 to the room); the anchor closes or opens a seat (3318 -> 3319, putting
 * off whoever sat there); the anchor's setting (3304) is echoed to the room.
 *
 * Audio rooms:
 * A user asks for a seat (6203) and gets the lowest free one (seats 1..SEATS; the anchor holds
 * seat 0): the answer (6204, res 0, or -1 when every seat is taken or -2 when already seated),
 * then everyone in the room is told (6208 on mic, and the room's seat list 6217). A seated user
 * leaves the seat (6214 -> 6215, and 6209 off mic with 6217 to the room); leaving the room frees
 * the seat the same way. A mute (6210) is answered to the room (6211). Seats are kept per room,
 * in memory. The anchor's background (3300) is passed on to the room.
 *
 * The hall lists a room's seats from these (hallSeats, LiveEndpoints).
 */
package com.zalveren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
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

    static MicEndpoints register(RoomServer server) {
        MicEndpoints mic = new MicEndpoints(server);
        server.on(USER_CONNECT_RQ, mic::connect);
        server.on(USER_STOP_RQ, mic::stop);
        server.on(MUTE_RQ, mic::mute);
        server.on(SORT_RQ, mic::sort);
        server.on(CANCEL_SORT, mic::cancel);
        server.on(ANCHOR_OP_RQ, mic::anchorOp);
        server.on(STOP_MIC, mic::stopMic);
        server.on(VIDEO_MUTE_RQ, mic::videoMute);
        server.on(CLOSE_MIC_RQ, mic::closeMic);
        server.on(ROOM_CONNECT_SET, mic::connectSet);
        server.on(ANCHOR_BG, mic::background);
        return mic;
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
                return RoomServer.json("uid", uid, "nickName", server.nameOf(c), "photo", c.member().optInt("pnum"),
                        "sex", c.member().optInt("sex"));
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

    /**
     * The room's seats as the hall lists them (micInfo): each taken seat besides the anchor's (of an
     * audio room's SEATS, a video room's micNum less the anchor's), with its user.
     */
    JSONArray hallSeats(LiveData.Room room) {
        synchronized (server) {
            boolean audio = room.stype == 1001;
            TreeMap<Integer, Long> taken = audio ? seatsOf(room.roomId) : videoSeatsOf(room.roomId);
            JSONArray micInfo = new JSONArray();
            for (int i = 1; i <= (audio ? SEATS : room.micNum - 1); i++) {
                Long uid = taken.get(i);
                if (uid != null) {
                    micInfo.put(RoomServer.json("index", i, "bCloseMic", false, "userInfo", userInfo(room.roomId, uid)));
                }
            }
            return micInfo;
        }
    }

    // ---- the video connect-mic (3304-3321): the queue, the anchor's operations, the seats

    static final int ROOM_CONNECT_SET = 3304;
    static final int ANCHOR_BG = 3300;
    static final int SORT_RQ = 3305;
    static final int SORT_RS = 3306;
    static final int ON_MIC = 3307;
    static final int SORT_NEW_USER = 3308;
    static final int ANCHOR_OP_RQ = 3309;
    static final int ANCHOR_OP_RS = 3310;
    static final int CANCEL_SORT = 3311;
    static final int OFF_MIC = 3312;
    static final int VIDEO_MUTE_RQ = 3313;
    static final int VIDEO_MUTE_RS = 3314;
    static final int STOP_MIC = 3315;
    static final int CLOSE_MIC_RQ = 3318;
    static final int CLOSE_MIC_NOTIFY = 3319;

    /** Users in a room's queue at most. */
    static final int QUEUE_MAX = 10;
    /** What a seat in a blind-date room costs a man, as the app tells him (live_charge_reminder_ex). */
    static final int SEAT_PRICE = 20;
    /** Seats of a video room: the anchor's (0) and the co-hosts' (1, 2). */
    static final int VIDEO_SEATS = 3;

    /** room -> the queue, in the order users applied */
    private final Map<Integer, List<Long>> queues = new ConcurrentHashMap<>();
    /** room -> seat index -> the co-host's uid */
    private final Map<Integer, TreeMap<Integer, Long>> videoSeats = new ConcurrentHashMap<>();
    /** uid -> when the user took a seat (ms) */
    private final Map<Long, Long> seatedSince = new ConcurrentHashMap<>();

    private List<Long> queueOf(int roomId) {
        List<Long> queue = queues.computeIfAbsent(roomId, k -> new ArrayList<>());
        queue.removeIf(uid -> !server.usersIn(roomId).contains(uid));
        return queue;
    }

    private TreeMap<Integer, Long> videoSeatsOf(int roomId) {
        TreeMap<Integer, Long> room = videoSeats.computeIfAbsent(roomId, k -> new TreeMap<>());
        room.values().removeIf(uid -> !server.usersIn(roomId).contains(uid));
        return room;
    }

    private RoomServer.Connection connectionOf(int roomId, long uid) {
        for (RoomServer.Connection c : server.ordered(roomId)) {
            if (c.uid() == uid) {
                return c;
            }
        }
        return null;
    }

    /** A user applies for the mic (bSelMic) or withdraws. */
    private void sort(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        if (roomId <= 0) {
            return;
        }
        if (!rq.optBoolean("bSelMic", true)) {
            cancel(from, RoomServer.json("opUid", from.uid(), "bOpUid", from.uid(), "anchor", anchorOf(roomId)));
            return;
        }
        List<Long> queue = queueOf(roomId);
        int res;
        if (queue.contains(from.uid()) || videoSeatsOf(roomId).containsValue(from.uid())) {
            res = -2;
        } else if (queue.size() >= QUEUE_MAX) {
            res = -1;
        } else {
            res = 0;
        }
        RoomServer.send(from, SORT_RS, RoomServer.json("res", res, "uid", from.uid()));
        if (res != 0) {
            return;
        }
        queue.add(from.uid());
        JSONObject member = from.member() == null ? new JSONObject() : from.member();
        server.broadcast(roomId, SORT_NEW_USER, RoomServer.json("uid", from.uid(), "sex", member.optInt("sex"),
                "photo", member.optInt("pnum"), "age", member.optInt("age"), "nickName", server.nameOf(from)));
    }

    /** A user leaves the queue (by themselves or taken out by the anchor): told to the room. */
    private void cancel(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        if (roomId <= 0) {
            return;
        }
        long uid = rq.optLong("bOpUid", from.uid());
        if (queueOf(roomId).remove(uid)) {
            server.broadcast(roomId, CANCEL_SORT, RoomServer.json("opUid", from.uid(), "bOpUid", uid,
                    "anchor", anchorOf(roomId)));
        }
    }

    /** The anchor's operations: 1 clear the queue, 2 (6 locked) put a user on a seat, 3 put off, 4 put everyone off. */
    private void anchorOp(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        if (roomId <= 0) {
            return;
        }
        long anchor = anchorOf(roomId);
        int opType = rq.optInt("opType");
        long target = rq.optLong("bOpUid");
        int index = rq.optInt("micIndex");
        int res = 0;
        if (from.uid() != anchor) {
            res = -3; // only the anchor operates the seats
        } else if (opType == 1) {
            queueOf(roomId).clear();
        } else if (opType == 2 || opType == 6) {
            TreeMap<Integer, Long> seats = videoSeatsOf(roomId);
            RoomServer.Connection user = connectionOf(roomId, target);
            if (user == null) {
                res = -1;
            } else if (index < 1 || index >= VIDEO_SEATS || seats.containsKey(index)) {
                res = -4;
            } else if (!paySeat(roomId, user)) {
                res = -5;
            } else {
                seats.values().remove(target);
                seats.put(index, target);
                seatedSince.put(target, System.currentTimeMillis());
                queueOf(roomId).remove(target);
                server.broadcast(roomId, ON_MIC, RoomServer.json("uid", target,
                        "photo", user.member() == null ? 0 : user.member().optInt("pnum"), "commonId", "",
                        "opType", opType, "micIndex", index, "mode", 2, "nickName", server.nameOf(user)));
            }
        } else if (opType == 3) {
            res = offMic(roomId, target, from.uid(), 2) ? 0 : -1;
        } else if (opType == 4) {
            TreeMap<Integer, Long> seats = videoSeatsOf(roomId);
            seatedSince.keySet().removeAll(seats.values());
            seats.clear();
            server.broadcast(roomId, OFF_MIC, RoomServer.json("anchor", anchor, "uid", 0, "micIndex", 0,
                    "opType", opType, "opUid", from.uid(), "conTime", 0, "bOpUid", 0));
        }
        JSONObject rs = RoomServer.json("anchor", anchor, "opUid", from.uid(), "opType", opType, "res", res,
                "micIndex", index, "bOpUid", target);
        if (opType == 1 && res == 0) {
            server.broadcast(roomId, ANCHOR_OP_RS, rs);
        } else {
            RoomServer.send(from, ANCHOR_OP_RS, rs);
        }
    }

    /**
     * A man taking a seat in a blind-date room (hall 100) pays SEAT_PRICE and is told his balance
     * (3229), as a gift's sender is; false, with 3183 to him, when his balance is too low.
     */
    private boolean paySeat(int roomId, RoomServer.Connection user) {
        LiveData.Room room = server.data.room(roomId);
        if (room == null || LiveEndpoints.hallOf(room) != 100 || user.member() == null || user.member().optInt("sex") != 1) {
            return true;
        }
        if (!server.data.spend(user.uid(), SEAT_PRICE)) {
            RoomServer.send(user, RoomServer.LESS_BALANCE, RoomServer.json("res", -1, "uid", user.uid()));
            return false;
        }
        server.tellBalance(user);
        return true;
    }

    /** Takes a user off their seat and tells the room (3312); false if the user had none. */
    private boolean offMic(int roomId, long uid, long opUid, int opType) {
        TreeMap<Integer, Long> seats = videoSeatsOf(roomId);
        Integer index = null;
        for (Map.Entry<Integer, Long> e : seats.entrySet()) {
            if (e.getValue() == uid) {
                index = e.getKey();
            }
        }
        if (index == null) {
            return false;
        }
        seats.remove(index);
        Long since = seatedSince.remove(uid);
        long conTime = since == null ? 0 : (System.currentTimeMillis() - since) / 1000;
        server.broadcast(roomId, OFF_MIC, RoomServer.json("anchor", anchorOf(roomId), "uid", uid, "micIndex", index,
                "opType", opType, "opUid", opUid, "conTime", conTime, "bOpUid", uid));
        return true;
    }

    /** A co-host leaves the seat: the room is told with the time spent on it. */
    private void stopMic(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        if (roomId <= 0) {
            return;
        }
        TreeMap<Integer, Long> seats = videoSeatsOf(roomId);
        Integer index = null;
        for (Map.Entry<Integer, Long> e : seats.entrySet()) {
            if (e.getValue() == from.uid()) {
                index = e.getKey();
            }
        }
        if (index == null) {
            return;
        }
        seats.remove(index);
        Long since = seatedSince.remove(from.uid());
        long conTime = since == null ? 0 : (System.currentTimeMillis() - since) / 1000;
        server.broadcast(roomId, STOP_MIC, RoomServer.json("uid", from.uid(), "conTime", conTime,
                "anchor", anchorOf(roomId), "micIndex", index));
    }

    /** A seat muted or unmuted (by its user or the anchor): told to the room. */
    private void videoMute(RoomServer.Connection from, JSONObject rq) {
        if (from.roomId() <= 0) {
            return;
        }
        long target = rq.optLong("bOpedUid");
        int res = from.uid() == target || from.uid() == anchorOf(from.roomId()) ? 0 : -3;
        JSONObject rs = RoomServer.json("res", res, "index", rq.optInt("index"), "opUid", from.uid(),
                "bOpedUid", target, "bState", rq.optBoolean("bState"));
        if (res == 0) {
            server.broadcast(from.roomId(), VIDEO_MUTE_RS, rs);
        } else {
            RoomServer.send(from, VIDEO_MUTE_RS, rs);
        }
    }

    /** The anchor closes (locks) or opens a seat; a co-host on it is put off. */
    private void closeMic(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        if (roomId <= 0) {
            return;
        }
        int index = rq.optInt("index");
        boolean close = rq.optBoolean("bState");
        if (from.uid() != anchorOf(roomId)) {
            RoomServer.send(from, CLOSE_MIC_NOTIFY, RoomServer.json("res", -3, "index", index, "bState", close, "opUid", from.uid()));
            return;
        }
        Long seated = videoSeatsOf(roomId).get(index);
        if (close && seated != null) {
            offMic(roomId, seated, from.uid(), 2);
        }
        server.broadcast(roomId, CLOSE_MIC_NOTIFY, RoomServer.json("res", 0, "index", index, "bState", close, "opUid", from.uid()));
    }

    /** The anchor's connect-mic setting (on-mic mode and theme), echoed to the room. */
    private void connectSet(RoomServer.Connection from, JSONObject rq) {
        if (from.roomId() > 0 && from.uid() == anchorOf(from.roomId())) {
            server.broadcast(from.roomId(), ROOM_CONNECT_SET, rq);
        }
    }

    /** The audio-room anchor's background (3300: type, url), passed on to the room. */
    private void background(RoomServer.Connection from, JSONObject rq) {
        if (from.roomId() > 0 && from.uid() == anchorOf(from.roomId())) {
            server.broadcast(from.roomId(), ANCHOR_BG, rq);
        }
    }

    private long anchorOf(int roomId) {
        LiveData.Room room = server.data.room(roomId);
        return room == null ? 0 : room.anchorId;
    }
}
