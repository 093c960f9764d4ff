/*
 * Stand-in for the live-room server behind the native room kernel (libSdkKernel), which can't be
 * had. It runs in-process and speaks the logical protocol of the room link: a CRS message type and
 * its JSON, both ways, plus the login outcome that the kernel reports as a callback. It listens on
 * no socket: a client reaches it through connect(...), and the kernel stand-in's Connect(ip, port)
 * finds it by port with at(...). Rooms, anchors and balances come from LiveData.
 *
 * What it answers: user login (0xc37) and anchor login (3075) with the login answer, the room's
 * info (3073) and the first page of its users (3352), telling the others (3353, 3368); the next
 * pages of users (3128 -> 3129) and one user (3130 -> 3131); chat (3255), a plain line relayed to the others in
 * the room and danmu to everyone, paid at the price the backend lists it (3183 when the balance is too low); likes
 * (3345, counted and relayed to the others); a male viewer's entry to an exclusive room, paid (refused without the
 * coins); gifts (3390 -> 3391, and 3183 when the balance is too low, 3397 to the room when sent, its value counted
 * for the receiver, LiveData.receive, which the ranking pages list);
 * the anchor's quit (3343 -> 3344, with the likes and the new fans of the live); leaving (logout or a closed connection -> 3226, 3368). A login
 * repeated on the same connection (the app's keep-alive) is answered again without a second enter.
 * The connect-mic messages are answered by MicEndpoints, the room-management ones (admin actions,
 * the room's password) by RoomAdminEndpoints (both registered in the constructor). Other messages
 * are only logged.
 */
package com.zalveren.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class RoomServer {

    // message types (the CRS_MSG of the app's crs classes)
    public static final int USER_LOGIN_RQ = 0xc37;
    public static final int USER_LOGIN_RS = 0xc33;
    public static final int ANCHOR_LOGIN_RQ = 3075;
    public static final int ANCHOR_LOGIN_RS = 3076;
    public static final int ROOM_INFO = 3073;
    public static final int USER_SET = 3352;
    public static final int USER_ENTER = 3353;
    public static final int LOAD_USERS_RQ = 3128;
    public static final int LOAD_USERS_RS = 3129;
    public static final int GET_USER_RQ = 3130;
    public static final int GET_USER_RS = 3131;
    public static final int USER_COUNT = 3368;
    public static final int USER_LEAVE = 3226;
    public static final int CHAT = 3255;
    public static final int GIFT_RQ = 3390;
    public static final int GIFT_RS = 3391;
    public static final int GIFT_NOTIFY = 3397;
    public static final int LESS_BALANCE = 3183;
    public static final int BALANCE_CHANGE = 3229;
    public static final int ANCHOR_QUIT_RQ = 3343;
    public static final int ANCHOR_QUIT_NOTIFY = 3344;
    public static final int LIKE = 3345;

    /** Gift answers (3391 "ret"): 1 sent; the others are refusals. */
    public static final int GIFT_SENT = 1;
    public static final int GIFT_NO_BALANCE = -1;
    public static final int GIFT_CLOSED = -2;
    public static final int GIFT_BAD_COUNT = -3;
    public static final int GIFT_NOT_IN_BAG = -4;

    /** Login answers ("res"): 0 success. */
    public static final int LOGIN_OK = 0;
    public static final int LOGIN_NO_ROOM = 1;
    public static final int LOGIN_BAD_TOKEN = 2;
    public static final int LOGIN_NOT_ANCHOR = 3;
    public static final int LOGIN_NO_BALANCE = 4;

    /** What entering an exclusive room (room type 1) costs a male viewer, as the app shows it (ChargingTipActivity). */
    public static final int EXCLUSIVE_ENTRY_PRICE = 20;

    /** Users per page of a room's user list. */
    public static final int PAGE_SIZE = 20;
    public static final String HOST = "127.0.0.1";

    /** A connected client: the kernel stand-in, or a test playing another phone. */
    public interface Client {
        /** A message for this connection: its type and JSON. */
        void onMessage(int type, String json);

        /** The outcome of a login, which the kernel reports as onLoginSucc / onLoginFailed. */
        default void onLogin(Login login) {
        }

        /** The server closed the connection (a drop). */
        default void onClosed() {
        }
    }

    /** A login outcome. */
    public static final class Login {
        public final boolean ok;
        /** 0 on success, else LOGIN_NO_ROOM, LOGIN_BAD_TOKEN, LOGIN_NOT_ANCHOR or LOGIN_NO_BALANCE. */
        public final int code;
        public final String reason;
        public final long uid;
        public final int roomId;
        /** The session token the kernel reports with onLoginSucc. */
        public final int ulToken;
        /** Bit value 2: chat allowed; bit value 1: gifts allowed. */
        public final int roomState;
        /** The user's nickname as sent in the login (URL-encoded by the app). */
        public final String nick;
        public final String anchorName;

        Login(boolean ok, int code, String reason, long uid, int roomId, int ulToken, int roomState, String nick, String anchorName) {
            this.ok = ok;
            this.code = code;
            this.reason = reason;
            this.uid = uid;
            this.roomId = roomId;
            this.ulToken = ulToken;
            this.roomState = roomState;
            this.nick = nick;
            this.anchorName = anchorName;
        }
    }

    /** A gift's outcome. */
    public static final class GiftResult {
        /** GIFT_SENT or a refusal (GIFT_NO_BALANCE, ...). */
        public final int ret;
        public final long balance;
        public final String reason;

        GiftResult(int ret, long balance, String reason) {
            this.ret = ret;
            this.balance = balance;
            this.reason = reason;
        }
    }

    /** One client's connection. */
    public final class Connection {
        private final Client client;
        private volatile boolean open = true;
        private long uid;
        private int roomId;
        private boolean anchor;
        private int ulToken;
        private JSONObject member;
        /** How many of the room's users this connection has been sent. */
        private int cursor;
        private long since;

        Connection(Client client) {
            this.client = client;
        }

        /** Sends a message (type and JSON) to the server. */
        public void send(int type, String json) {
            handle(this, type, json);
        }

        /** Leaves the room (the kernel's logOut); the connection stays open. */
        public void leaveRoom() {
            synchronized (RoomServer.this) {
                leave(this);
            }
        }

        /** The client closes the connection: it leaves its room. */
        public void close() {
            synchronized (RoomServer.this) {
                if (!open) {
                    return;
                }
                leave(this);
                open = false;
                connections.remove(this);
            }
        }

        /** A gift sent by the kernel's own call (JValueAddedKernel.sendGift), answered as a result. */
        public GiftResult sendGift(long toUid, int giftId, String giftName, int count) {
            synchronized (RoomServer.this) {
                return gift(this, toUid, giftId, giftName, count, 0);
            }
        }

        /**
         * The room's live-show data (the kernel's GetLiveShowData): the room as JSON, the
         * server's address, the pull and push addresses and the session token; null outside a room.
         */
        public String[] liveShowData() {
            synchronized (RoomServer.this) {
                LiveData.Room room = roomId > 0 ? data.room(roomId) : null;
                if (room == null) {
                    return null;
                }
                JSONObject show = json("roomid", room.roomId, "anchorid", room.anchorId, "title", room.title,
                        "live", room.live ? 1 : 0, "count", members(room.roomId).size());
                return new String[]{show.toString(), HOST + ":" + port, room.pullUrl(), room.pushUrl(), String.valueOf(ulToken)};
            }
        }

        /** The anchor is ready to show (the kernel's LiveShowOwnerLoginReady): the room goes live. */
        public void ownerReady() {
            synchronized (RoomServer.this) {
                LiveData.Room room = roomId > 0 ? data.room(roomId) : null;
                if (room != null && anchor && room.anchorId == uid) {
                    room.live = true;
                }
            }
        }

        public boolean isOpen() {
            return open;
        }

        public long uid() {
            return uid;
        }

        /** The user as the room lists them (uid, name, pnum, sex, age ...), or null before a login. */
        JSONObject member() {
            return member;
        }

        /** The room this connection is in, or 0. */
        public int roomId() {
            return roomId;
        }
    }

    private static final Map<Integer, RoomServer> SERVERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_PORT = new AtomicInteger(7301);
    private static RoomServer shared;

    /** The port clients name in Connect(ip, port) (a key of the in-process registry, not a socket). */
    public final int port;
    public final LiveData data;
    /** Every request received, oldest first, as "uid type json". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    /** A hung server: it takes every request and answers none (a login then times out). */
    public volatile boolean hung;

    /** The seats (MicEndpoints), which the hall lists too. */
    final MicEndpoints mic;
    /** Handlers of further message types, registered by the area classes beside this one. */
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Connection> connections = new ArrayList<>();
    private final Map<Integer, List<Connection>> members = new LinkedHashMap<>();
    private int nextToken = 1;

    /** The shared room server (on LiveData.get()), started once. */
    public static synchronized RoomServer start() {
        if (shared == null) {
            shared = new RoomServer(LiveData.get());
        }
        return shared;
    }

    /** A room server of its own on the given data, reachable at HOST and its own port. */
    public RoomServer(LiveData data) {
        this.data = data;
        this.port = NEXT_PORT.getAndIncrement();
        SERVERS.put(port, this);
        mic = MicEndpoints.register(this);
        RoomAdminEndpoints.register(this);
        RoomNoticeEndpoints.register(this);
    }

    /** Handles one request type (called under the server's lock). */
    public interface Handler {
        void handle(Connection from, JSONObject rq);
    }

    /** Registers the handler of a request type. */
    void on(int type, Handler handler) {
        handlers.put(type, handler);
    }

    /** The room server at a loopback address, or null (nothing listens there). */
    public static RoomServer at(String host, int port) {
        if (!HOST.equals(host) && !"localhost".equals(host)) {
            return null;
        }
        return SERVERS.get(port);
    }

    public String host() {
        return HOST;
    }

    /** Opens a connection for a client. */
    public synchronized Connection connect(Client client) {
        Connection connection = new Connection(client);
        connections.add(connection);
        return connection;
    }

    /** The users in a room (anchor first), as their ids. */
    public synchronized List<Long> usersIn(int roomId) {
        List<Long> ids = new ArrayList<>();
        for (Connection c : ordered(roomId)) {
            ids.add(c.uid);
        }
        return ids;
    }

    /** The server drops a user's connections, as on a network failure. */
    public synchronized void drop(long uid) {
        for (Connection c : new ArrayList<>(connections)) {
            if (c.uid == uid) {
                dropConnection(c);
            }
        }
    }

    /** The server drops every connection. */
    public synchronized void dropAll() {
        for (Connection c : new ArrayList<>(connections)) {
            dropConnection(c);
        }
    }

    /** Forgets every connection and room member without telling the clients (between tests). */
    public synchronized void reset() {
        for (Connection c : connections) {
            c.open = false;
        }
        connections.clear();
        members.clear();
        log.clear();
        hung = false;
    }

    private void dropConnection(Connection c) {
        leave(c);
        c.open = false;
        connections.remove(c);
        c.client.onClosed();
    }

    private synchronized void handle(Connection from, int type, String text) {
        log.add(from.uid + " " + type + " " + text);
        if (!from.open || hung) {
            return;
        }
        JSONObject rq;
        try {
            rq = new JSONObject(text == null || text.isEmpty() ? "{}" : text);
        } catch (JSONException e) {
            return; // not JSON: dropped, as the server would
        }
        switch (type) {
            case USER_LOGIN_RQ:
                login(from, rq, false);
                break;
            case ANCHOR_LOGIN_RQ:
                login(from, rq, true);
                break;
            case CHAT:
                chat(from, rq);
                break;
            case GIFT_RQ: {
                if (from.roomId <= 0) {
                    break;
                }
                GiftResult result = gift(from, rq.optLong("destUid"), rq.optInt("propid"), rq.optString("propName"),
                        rq.optInt("useCount"), rq.optInt("usebag"));
                JSONObject rs = json("ret", result.ret, "uid", from.uid, "destuid", rq.optLong("destUid"),
                        "propid", rq.optInt("propid"), "propname", rq.optString("propName"),
                        "usecount", rq.optInt("useCount"), "usebag", rq.optInt("usebag"), "bagRemain", 0,
                        "heartCharge", result.balance, "heartFree", 0, "heartBeat", 0, "phoneNum", 0,
                        "srcName", nameOf(from), "destName", nameOf(from.roomId, rq.optLong("destUid")),
                        "usepoint", result.ret == GIFT_SENT ? cost(rq.optInt("propid"), rq.optInt("useCount")) : 0,
                        "cp_status", 0);
                send(from, GIFT_RS, rs);
                if (result.ret == GIFT_NO_BALANCE) {
                    send(from, LESS_BALANCE, json("res", -1, "uid", from.uid));
                }
                break;
            }
            case LOAD_USERS_RQ: {
                if (from.roomId <= 0) {
                    break;
                }
                send(from, LOAD_USERS_RS, json("ulist", nextPage(from)));
                break;
            }
            case GET_USER_RQ: {
                long target = rq.optLong("uid");
                for (Connection c : ordered(from.roomId)) {
                    if (c.uid == target) {
                        send(from, GET_USER_RS, c.member);
                        break;
                    }
                }
                break;
            }
            case ANCHOR_QUIT_RQ:
                anchorQuit(from);
                break;
            case LIKE: {
                LiveData.Room room = from.roomId > 0 ? data.room(from.roomId) : null;
                if (room != null) {
                    room.likes++;
                    for (Connection c : ordered(room.roomId)) {
                        if (c != from) {
                            send(c, LIKE, json("uid", from.uid));
                        }
                    }
                }
                break;
            }
            default: {
                Handler handler = handlers.get(type);
                if (handler != null) {
                    handler.handle(from, rq);
                }
                break; // else logged only
            }
        }
    }

    private void login(Connection from, JSONObject rq, boolean asAnchor) {
        int answerType = asAnchor ? ANCHOR_LOGIN_RS : USER_LOGIN_RS;
        long uid = rq.optLong("uid");
        int roomId = rq.optInt("roomid");
        String nick = rq.optString("nick");
        LiveData.Room room = data.room(roomId);
        if (room == null) {
            refuse(from, answerType, uid, roomId, nick, LOGIN_NO_ROOM, "no such room: " + roomId);
            return;
        }
        if (!data.tokenCheck.valid(uid, rq.optString("token"))) {
            refuse(from, answerType, uid, roomId, nick, LOGIN_BAD_TOKEN, "not logged in");
            return;
        }
        if (asAnchor && room.anchorId != uid) {
            refuse(from, answerType, uid, roomId, nick, LOGIN_NOT_ANCHOR, "not the anchor of room " + roomId);
            return;
        }
        JSONObject member = json("uid", uid, "name", nick, "pnum", rq.optInt("pnum"), "sex", rq.optInt("sex"),
                "pl1", 0, "pl2", 0, "hl1", asAnchor ? 1 : 0, "hl2", 0, "robot", false, "state", 0,
                "age", rq.optInt("age"), "heigh", rq.optInt("heigh"), "position", rq.optString("position"),
                "salary", rq.optInt("salary"), "isRealName", rq.optInt("isRealName"), "vip", RoomNoticeEndpoints.vipOf(uid), "pid", rq.optInt("pid"));
        boolean again = from.roomId == roomId && from.uid == uid;
        if (!asAnchor && !again && room.roomType == 1 && rq.optInt("sex") == 1
                && !data.spend(uid, EXCLUSIVE_ENTRY_PRICE)) {
            refuse(from, answerType, uid, roomId, nick, LOGIN_NO_BALANCE, "balance too low");
            return;
        }
        if (asAnchor) {
            if (!room.live) {
                room.likes = 0;
                room.fansBefore = fansOf(uid);
            }
            room.live = true;
            if (!rq.optString("title").isEmpty()) {
                room.title = rq.optString("title");
            }
            room.liveType = rq.optInt("liveType");
            room.roomType = rq.optInt("roomType");
            room.micNum = rq.optInt("micNum");
        }

        if (!again) {
            leave(from);
            // the same user on another connection (an earlier link) gives way to this one
            for (Connection other : new ArrayList<>(members(roomId))) {
                if (other.uid == uid) {
                    members(roomId).remove(other);
                    other.roomId = 0;
                }
            }
            from.uid = uid;
            from.roomId = roomId;
            from.ulToken = nextToken++;
            from.since = System.currentTimeMillis();
            members(roomId).add(from);
        }
        from.anchor = asAnchor;
        from.member = member;

        long now = System.currentTimeMillis() / 1000;
        JSONObject rs = asAnchor
                ? json("res", LOGIN_OK, "reason", "", "uid", uid, "pid", rq.optInt("pid"), "name", nick,
                "pnum", rq.optInt("pnum"), "pushUrl", room.pushUrl(), "commonId", rq.optString("theme"),
                "isRealName", rq.optInt("isRealName"), "salary", rq.optInt("salary"), "timestamp", now)
                : json("res", LOGIN_OK, "reason", "", "uid", uid, "pid", rq.optInt("pid"), "pnum", rq.optInt("pnum"),
                "name", nick, "notice", room.notice, "state", room.live ? 1 : 0, "pullUrl", room.pullUrl(),
                "bkgUrl", "", "bkgType", 0, "vip", 0, "pl1", 0, "pl2", 0, "hl1", 0, "hl2", 0,
                "salary", rq.optInt("salary"), "identity", new JSONArray(), "manage", new JSONArray(), "timestamp", now);
        send(from, answerType, rs);
        int roomState = (room.canChat ? 2 : 0) | (room.canGift ? 1 : 0);
        from.client.onLogin(new Login(true, LOGIN_OK, "", uid, roomId, from.ulToken, roomState, nick, encode(room.anchorName)));
        send(from, ROOM_INFO, roomInfo(room));
        from.cursor = 0;
        send(from, USER_SET, json("ulist", nextPage(from)));
        JSONObject count = userCount(room);
        if (again) {
            send(from, USER_COUNT, count);
        } else {
            for (Connection c : ordered(roomId)) {
                if (c != from) {
                    send(c, USER_ENTER, member);
                }
            }
            broadcast(roomId, USER_COUNT, count);
        }
    }

    private void refuse(Connection from, int answerType, long uid, int roomId, String nick, int code, String reason) {
        send(from, answerType, json("res", code, "reason", reason, "uid", uid));
        from.client.onLogin(new Login(false, code, reason, uid, roomId, 0, 0, nick, ""));
    }

    private void chat(Connection from, JSONObject rq) {
        LiveData.Room room = from.roomId > 0 ? data.room(from.roomId) : null;
        if (room == null || !room.canChat) {
            return;
        }
        int price = WatchEndpoints.danmuPrice(rq.optInt("type"));
        if (price > 0 && !data.spend(from.uid, price)) {
            send(from, LESS_BALANCE, json("res", -1, "uid", from.uid));
            return;
        }
        if (price > 0) {
            tellBalance(from);
        }
        JSONObject chat = json("srcUid", from.uid, "destUid", rq.optLong("destUid"),
                "chatmsg", rq.optString("chatmsg"), "type", rq.optInt("type"));
        // a plain line (type 0) goes to the others, as its sender shows it already; danmu to everyone
        for (Connection c : ordered(room.roomId)) {
            if (c != from || rq.optInt("type") != 0) {
                send(c, CHAT, chat);
            }
        }
    }

    private GiftResult gift(Connection from, long toUid, int giftId, String giftName, int count, int useBag) {
        LiveData.Room room = from.roomId > 0 ? data.room(from.roomId) : null;
        if (room == null) {
            return new GiftResult(GIFT_CLOSED, data.balance(from.uid), "not in a room");
        }
        int ret;
        String reason;
        if (!room.canGift) {
            ret = GIFT_CLOSED;
            reason = "gifts are closed in this room";
        } else if (count <= 0) {
            ret = GIFT_BAD_COUNT;
            reason = "bad count";
        } else if (useBag == 1) {
            ret = GIFT_NOT_IN_BAG;
            reason = "not in the backpack";
        } else if (!data.spend(from.uid, cost(giftId, count))) {
            ret = GIFT_NO_BALANCE;
            reason = "balance too low";
        } else {
            ret = GIFT_SENT;
            reason = "";
        }
        long balance = data.balance(from.uid);
        if (ret == GIFT_SENT) {
            JSONObject notify = json("srcUid", from.uid, "srcName", nameOf(from), "srcPl1", 0, "srcPl2", 0,
                    "srcPhoto", from.member == null ? 0 : from.member.optInt("pnum"),
                    "destUid", toUid, "destName", nameOf(room.roomId, toUid), "destPhoto", 0,
                    "propID", giftId, "propName", giftName, "useCount", count, "useBag", useBag, "bagRemain", 0,
                    "anchorId", room.anchorId, "state", 0, "cp_status", 0);
            broadcast(room.roomId, GIFT_NOTIFY, notify);
            data.receive(toUid, cost(giftId, count));
            tellBalance(from);
        }
        return new GiftResult(ret, balance, reason);
    }

    private long cost(int giftId, int count) {
        return (long) data.giftPrice(giftId) * count;
    }

    private void anchorQuit(Connection from) {
        LiveData.Room room = from.roomId > 0 ? data.room(from.roomId) : null;
        if (room == null || !from.anchor || room.anchorId != from.uid) {
            return;
        }
        room.live = false;
        long seconds = (System.currentTimeMillis() - from.since) / 1000;
        java.util.Set<String> newFans = fansOf(room.anchorId);
        newFans.removeAll(room.fansBefore);
        broadcast(room.roomId, ANCHOR_QUIT_NOTIFY, json("showtimes", "1",
                "audience", String.valueOf(members(room.roomId).size() - 1), "liketimes", String.valueOf(room.likes),
                "activetime", (int) seconds, "newfans", String.valueOf(newFans.size()), "m", "0"));
    }

    /** Who follows the user now (the backend's follows, MineEndpoints). */
    private static java.util.Set<String> fansOf(long uid) {
        java.util.Set<String> fans = new java.util.HashSet<>();
        for (Map.Entry<String, java.util.Set<String>> e : MineEndpoints.follows.entrySet()) {
            if (e.getValue().contains(String.valueOf(uid))) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    private void leave(Connection c) {
        int roomId = c.roomId;
        if (roomId <= 0) {
            return;
        }
        members(roomId).remove(c);
        c.roomId = 0;
        LiveData.Room room = data.room(roomId);
        int count = members(roomId).size();
        broadcast(roomId, USER_LEAVE, json("srcUid", c.uid, "roomid", roomId, "count", count, "type", 0, "reason", ""));
        if (room != null) {
            broadcast(roomId, USER_COUNT, userCount(room));
        }
    }

    private JSONObject roomInfo(LiveData.Room room) {
        JSONArray sys = new JSONArray();
        if (!room.notice.isEmpty()) {
            sys.put(json("content", room.notice));
        }
        return json("anchorid", room.anchorId, "roomid", room.roomId, "count", members(room.roomId).size(),
                "atotal", "0", "bkgType", 0, "bkgUrl", "", "timestamp", System.currentTimeMillis() / 1000, "msg", sys);
    }

    private JSONObject userCount(LiveData.Room room) {
        return json("anchorid", room.anchorId, "roomid", room.roomId, "count", members(room.roomId).size(),
                "timestamp", System.currentTimeMillis() / 1000);
    }

    /** The next page of the room's users for this connection. */
    private JSONArray nextPage(Connection c) {
        List<Connection> users = ordered(c.roomId);
        JSONArray page = new JSONArray();
        int end = Math.min(users.size(), c.cursor + PAGE_SIZE);
        for (int i = c.cursor; i < end; i++) {
            page.put(users.get(i).member);
        }
        c.cursor = Math.max(c.cursor, end);
        return page;
    }

    private List<Connection> members(int roomId) {
        return members.computeIfAbsent(roomId, k -> new ArrayList<>());
    }

    /** The room's users, the anchor first, then in the order they entered. */
    List<Connection> ordered(int roomId) {
        List<Connection> list = new ArrayList<>();
        LiveData.Room room = data.room(roomId);
        for (Connection c : members(roomId)) {
            if (room != null && c.uid == room.anchorId) {
                list.add(0, c);
            } else {
                list.add(c);
            }
        }
        return list;
    }

    String nameOf(Connection c) {
        return c.member == null ? "" : c.member.optString("name");
    }

    private String nameOf(int roomId, long uid) {
        for (Connection c : members(roomId)) {
            if (c.uid == uid) {
                return nameOf(c);
            }
        }
        LiveData.Room room = data.room(roomId);
        return room != null && room.anchorId == uid ? encode(room.anchorName) : "";
    }

    /** Tells the user their balance after a payment (3229). */
    void tellBalance(Connection c) {
        send(c, BALANCE_CHANGE, json("uid", c.uid, "heartCharge", data.balance(c.uid), "heartFree", 0,
                "timeStamp", System.currentTimeMillis() / 1000));
    }

    void broadcast(int roomId, int type, JSONObject json) {
        for (Connection c : ordered(roomId)) {
            send(c, type, json);
        }
    }

    static void send(Connection to, int type, JSONObject json) {
        if (to.open) {
            to.client.onMessage(type, json.toString());
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** A JSON object from key, value pairs. */
    static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
