/*
 * Stand-in for the live-room server's room-management part (see RoomServer).
 *
 * Admin actions (3251: opUid, destOpUid, opType, describe): appoint (1) or revoke (2) an admin,
 * mute (3) or unmute (4), kick (5), ban the IP (29). The anchor may do all of them; an appointed
 * admin may mute, unmute, kick and ban, but not appoint or revoke, and not act on the anchor or on
 * another admin. The target must be in the room. Allowed: the room is told (3301: managerId,
 * managerName, uid, name, mType, describe), and a kicked or banned user then leaves the room.
 * Refused: the sender gets 3252 with the reason.
 *
 * The room's password: the anchor or an admin loads it (3181 -> 3182: uid, isLock, roomPwd); the
 * anchor locks or unlocks the room (3180: uid, isLock, roomPwd -> 3180 back with rest 0, or -1 for
 * anyone else). Kept per room, in memory.
 */
package com.zalveren.stubs.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomAdminEndpoints {

    static final int ADMIN_RQ = 3251;
    static final int ADMIN_FAILED = 3252;
    static final int USER_OP_NOTIFY = 3301;
    static final int PWD_UPDATE = 3180;
    static final int PWD_LOAD_RQ = 3181;
    static final int PWD_LOAD_RS = 3182;

    public static final int APPOINT = 1;
    public static final int REVOKE = 2;
    public static final int MUTE = 3;
    public static final int UNMUTE = 4;
    public static final int KICK = 5;
    public static final int BAN_IP = 29;

    /** room -> the password of a locked room (absent: unlocked) */
    private static final Map<Integer, String> PASSWORDS = new ConcurrentHashMap<>();
    /** room -> its appointed admins */
    private static final Map<Integer, Set<Long>> ADMINS = new ConcurrentHashMap<>();
    /** room -> its muted users */
    private static final Map<Integer, Set<Long>> MUTED = new ConcurrentHashMap<>();

    private final RoomServer server;

    private RoomAdminEndpoints(RoomServer server) {
        this.server = server;
    }

    static void register(RoomServer server) {
        RoomAdminEndpoints admin = new RoomAdminEndpoints(server);
        server.on(ADMIN_RQ, admin::manage);
        server.on(PWD_LOAD_RQ, admin::loadPassword);
        server.on(PWD_UPDATE, admin::updatePassword);
    }

    /** The password of a locked room, or null when it is not locked. */
    public static String password(int roomId) {
        return PASSWORDS.get(roomId);
    }

    public static boolean isAdmin(int roomId, long uid) {
        return admins(roomId).contains(uid);
    }

    public static boolean isMuted(int roomId, long uid) {
        return MUTED.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet()).contains(uid);
    }

    private static Set<Long> admins(int roomId) {
        return ADMINS.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet());
    }

    private void manage(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        LiveData.Room room = roomId > 0 ? server.data.room(roomId) : null;
        if (room == null) {
            return;
        }
        int op = rq.optInt("opType");
        long targetUid = rq.optLong("destOpUid");
        RoomServer.Connection target = null;
        for (RoomServer.Connection c : server.ordered(roomId)) {
            if (c.uid() == targetUid) {
                target = c;
            }
        }
        boolean byAnchor = from.uid() == room.anchorId;
        String reason = null;
        if (!byAnchor && !admins(roomId).contains(from.uid())) {
            reason = "not a manager of this room";
        } else if (!byAnchor && (op == APPOINT || op == REVOKE)) {
            reason = "only the anchor appoints admins";
        } else if (targetUid == room.anchorId) {
            reason = "the anchor can't be managed";
        } else if (!byAnchor && admins(roomId).contains(targetUid)) {
            reason = "an admin is managed by the anchor only";
        } else if (target == null) {
            reason = "not in the room";
        } else if (op != APPOINT && op != REVOKE && op != MUTE && op != UNMUTE && op != KICK && op != BAN_IP) {
            reason = "unknown operation";
        }
        if (reason != null) {
            RoomServer.send(from, ADMIN_FAILED, RoomServer.json("opUid", from.uid(), "opType", op, "destOpUid", targetUid,
                    "reason", reason, "describe", rq.optString("describe")));
            return;
        }
        if (op == APPOINT) {
            admins(roomId).add(targetUid);
        } else if (op == REVOKE) {
            admins(roomId).remove(targetUid);
        } else if (op == MUTE) {
            MUTED.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet()).add(targetUid);
        } else if (op == UNMUTE) {
            MUTED.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet()).remove(targetUid);
        }
        server.broadcast(roomId, USER_OP_NOTIFY, RoomServer.json("managerId", from.uid(), "managerName", server.nameOf(from),
                "uid", targetUid, "name", server.nameOf(target), "mType", op, "describe", rq.optString("describe")));
        if (op == KICK || op == BAN_IP) {
            target.leaveRoom();
        }
    }

    private void loadPassword(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        LiveData.Room room = roomId > 0 ? server.data.room(roomId) : null;
        if (room == null || from.uid() != room.anchorId && !admins(roomId).contains(from.uid())) {
            return;
        }
        String password = PASSWORDS.get(roomId);
        RoomServer.send(from, PWD_LOAD_RS, RoomServer.json("uid", from.uid(), "isLock", password == null ? 0 : 1,
                "roomPwd", password == null ? "" : password));
    }

    private void updatePassword(RoomServer.Connection from, JSONObject rq) {
        int roomId = from.roomId();
        LiveData.Room room = roomId > 0 ? server.data.room(roomId) : null;
        if (room == null) {
            return;
        }
        boolean allowed = from.uid() == room.anchorId;
        boolean lock = rq.optInt("isLock") == 1;
        if (allowed) {
            if (lock && !rq.optString("roomPwd").isEmpty()) {
                PASSWORDS.put(roomId, rq.optString("roomPwd"));
            } else {
                PASSWORDS.remove(roomId);
            }
        }
        String password = PASSWORDS.get(roomId);
        RoomServer.send(from, PWD_UPDATE, RoomServer.json("uid", from.uid(), "isLock", password == null ? 0 : 1,
                "roomPwd", password == null ? "" : password, "rest", allowed ? 0 : -1));
    }
}
