/*
 * Stand-in for the live-room server's notices to a room (see RoomServer).
 *
 * System notes (3233: kind, type, content, userids, uid): each listed user in the sender's room is
 * sent the note (3234: type, content URL-encoded). A level change of a user in a room (levelUp) is
 * told to the room (3355: type, uid, name, base, level, exp, effect 1). VIP users (setVip) enter a
 * room with vip 3 in their user entry. The anchor's notice (3302: uid, notice) becomes the room's,
 * which a later login answer carries, and is sent to the room, the anchor included.
 */
package com.zalveren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomNoticeEndpoints {

    static final int SYS_NOTE_RQ = 0xca1;
    static final int SYS_NOTE = 0xca2;
    static final int LEVEL_CHANGE = 0xd1b;
    static final int ROOM_NOTICE = 3302;
    /** The vip value of a VIP user's entry. */
    static final int VIP = 3;

    private static final Set<Long> VIPS = ConcurrentHashMap.newKeySet();

    private final RoomServer server;

    private RoomNoticeEndpoints(RoomServer server) {
        this.server = server;
    }

    static void register(RoomServer server) {
        RoomNoticeEndpoints notices = new RoomNoticeEndpoints(server);
        server.on(SYS_NOTE_RQ, notices::systemNote);
        server.on(ROOM_NOTICE, notices::roomNotice);
    }

    /** The user is a VIP (or no longer one) from their next room entry on. */
    public static void setVip(long uid, boolean vip) {
        if (vip) {
            VIPS.add(uid);
        } else {
            VIPS.remove(uid);
        }
    }

    /** The vip value of the user's entry in a room. */
    static int vipOf(long uid) {
        return VIPS.contains(uid) ? VIP : 0;
    }

    /** The user's level (type 1 user, 2 anchor) has risen to base/level: the room is told. */
    public static void levelUp(RoomServer server, int roomId, long uid, int type, int base, int level) {
        synchronized (server) {
            String name = "";
            for (RoomServer.Connection c : server.ordered(roomId)) {
                if (c.uid() == uid) {
                    name = server.nameOf(c);
                }
            }
            server.broadcast(roomId, LEVEL_CHANGE, RoomServer.json("type", type, "uid", uid, "name", name,
                    "base", base, "level", level, "exp", 0, "effect", 1));
        }
    }

    private void systemNote(RoomServer.Connection from, JSONObject rq) {
        JSONArray to = rq.optJSONArray("userids");
        if (from.roomId() <= 0 || to == null) {
            return;
        }
        JSONObject note = RoomServer.json("type", rq.optInt("type"),
                "content", URLEncoder.encode(rq.optString("content"), StandardCharsets.UTF_8));
        for (RoomServer.Connection c : server.ordered(from.roomId())) {
            for (int i = 0; i < to.length(); i++) {
                if (to.optLong(i) == c.uid()) {
                    RoomServer.send(c, SYS_NOTE, note);
                }
            }
        }
    }

    private void roomNotice(RoomServer.Connection from, JSONObject rq) {
        LiveData.Room room = from.roomId() > 0 ? server.data.room(from.roomId()) : null;
        if (room == null || room.anchorId != from.uid()) {
            return;
        }
        room.notice = rq.optString("notice");
        server.broadcast(room.roomId, ROOM_NOTICE, RoomServer.json("uid", from.uid(), "notice", room.notice));
    }
}
