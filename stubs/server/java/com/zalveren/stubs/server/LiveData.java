/*
 * Stand-in data of the live-room server, which can't be had: the live rooms with their anchors,
 * the users' coin balances and the gift prices, kept in memory and shared by the room-server
 * stand-in (RoomServer) and the HTTP backend stand-in (BackendServer: allocate_room.fcgi, the live
 * hall lists, the coin balance, paid group joins). Billing is unpaid here: every balance starts at zero.
 */
package com.zalveren.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveData {

    /** A live room and its anchor. */
    public static final class Room {
        public final int roomId;
        public final long anchorId;
        /** The anchor's nickname, plain (the servers URL-encode names in their answers). */
        public volatile String anchorName;
        public volatile String title = "";
        /** The room's notice, sent as its system message when a user enters. */
        public volatile String notice = "";
        public volatile String picUrl = "";
        /** Whether the anchor is live (an anchor login sets it, the anchor's quit clears it). */
        public volatile boolean live;
        public volatile int liveType;
        public volatile int roomType;
        /** The seats of the room, the anchor's among them (the anchor's login sends them). */
        public volatile int micNum;
        /** 1001 for an audio room, 0 for a video one. */
        public volatile int stype;
        /** The likes (3345) of the current live, and who followed the anchor when it began. */
        public volatile int likes;
        public volatile java.util.Set<String> fansBefore = java.util.Collections.emptySet();
        public volatile boolean canChat = true;
        public volatile boolean canGift = true;
        /** The anchor's sex (1 male, 2 female) and city, as the hall shows them. */
        public volatile int anchorSex = 2;
        public volatile String position = "";

        Room(int roomId, long anchorId, String anchorName) {
            this.roomId = roomId;
            this.anchorId = anchorId;
            this.anchorName = anchorName;
        }

        /** The stream addresses the servers hand out (there is no stream server behind them). */
        public String pullUrl() {
            return "rtmp://127.0.0.1/live/" + roomId;
        }

        public String pushUrl() {
            return "rtmp://127.0.0.1/publish/" + roomId;
        }

        @Override
        public String toString() {
            return "Room{" + roomId + ", anchor " + anchorId + " " + anchorName + (live ? ", live" : "") + "}";
        }
    }

    /** A banner of the live hall: its image path, the page it opens, and the tab it shows on ("" every tab). */
    public static final class Banner {
        public final String tab;
        public final String url;
        public final String href;
        /** "2" opens the page outside the app. */
        public final String openType;
        /** 1 when opening it needs a login. */
        public final int nlogin;

        public Banner(String tab, String url, String href, String openType, int nlogin) {
            this.tab = tab;
            this.url = url;
            this.href = href;
            this.openType = openType;
            this.nlogin = nlogin;
        }
    }

    /** Checks a user's token on login. */
    public interface TokenCheck {
        boolean valid(long uid, String token);
    }

    private static LiveData shared;

    private final List<Room> rooms = new CopyOnWriteArrayList<>();
    private final Map<Long, Long> balances = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> giftPrices = new ConcurrentHashMap<>();
    /** The gifts received: {when (ms), receiver's uid, value in coins}. */
    private final List<long[]> received = new CopyOnWriteArrayList<>();
    private final List<Banner> banners = new CopyOnWriteArrayList<>();
    /** A token passes when the backend stand-in handed it to the user at a login (its sessions). */
    public volatile TokenCheck tokenCheck = (uid, token) -> String.valueOf(uid).equals(BackendServer.start().tokens.get(token));

    /** The shared data, seeded once with four rooms (two of them live; the last an audio room). */
    public static synchronized LiveData get() {
        if (shared == null) {
            shared = new LiveData();
            shared.seed();
        }
        return shared;
    }

    private void seed() {
        Room a = addRoom(10001, 20001, "小鹿");
        a.title = "晚间聊天";
        a.notice = "欢迎来到小鹿的直播间";
        a.live = true;
        a.liveType = 100;
        a.micNum = 3;
        a.position = "北京";
        Room b = addRoom(10002, 20002, "阿杰");
        b.title = "吉他弹唱";
        b.notice = "欢迎来到阿杰的直播间";
        b.live = true;
        b.liveType = 110;
        b.micNum = 3;
        b.anchorSex = 1;
        b.position = "广州";
        Room c = addRoom(10003, 20003, "Mia");
        c.title = "周末见";
        c.notice = "欢迎来到Mia的直播间";
        c.liveType = 100;
        c.micNum = 3;
        Room d = addRoom(10004, 20004, "Yoyo");
        d.title = "夜听";
        d.notice = "欢迎来到Yoyo的语音房";
        d.liveType = 110;
        d.micNum = 3;
        d.stype = 1001;
        banners.add(new Banner("", "banner_live_rule.png", "https://static.host.example/html/word/word_live.html", "1", 0));
        banners.add(new Banner("date", "banner_date.png", "https://live.host.example/pay/vip.html", "1", 1));
    }

    /** Adds a room (or returns the one with that id). */
    public Room addRoom(int roomId, long anchorId, String anchorName) {
        synchronized (rooms) {
            Room old = room(roomId);
            if (old != null) {
                return old;
            }
            Room room = new Room(roomId, anchorId, anchorName);
            rooms.add(room);
            return room;
        }
    }

    /** Every room, in the order they were added. */
    public List<Room> rooms() {
        return new ArrayList<>(rooms);
    }

    /** The rooms whose anchor is live. */
    public List<Room> liveRooms() {
        List<Room> live = new ArrayList<>();
        for (Room room : rooms) {
            if (room.live) {
                live.add(room);
            }
        }
        return live;
    }

    public Room room(int roomId) {
        for (Room room : rooms) {
            if (room.roomId == roomId) {
                return room;
            }
        }
        return null;
    }

    public Room roomOfAnchor(long anchorId) {
        for (Room room : rooms) {
            if (room.anchorId == anchorId) {
                return room;
            }
        }
        return null;
    }

    /** The hall's banners, in order. */
    public List<Banner> banners() {
        return new ArrayList<>(banners);
    }

    /** Puts a banner up at the end of the hall's banners. */
    public void addBanner(Banner banner) {
        banners.add(banner);
    }

    /** Takes a banner down. */
    public void removeBanner(Banner banner) {
        banners.remove(banner);
    }

    /** A user's coin balance (zero unless set). */
    public long balance(long uid) {
        return balances.getOrDefault(uid, 0L);
    }

    public void setBalance(long uid, long coins) {
        balances.put(uid, coins);
    }

    /** Takes coins from a balance if it holds them; false (and no change) otherwise. */
    public boolean spend(long uid, long coins) {
        synchronized (balances) {
            long balance = balance(uid);
            if (coins < 0 || balance < coins) {
                return false;
            }
            balances.put(uid, balance - coins);
            return true;
        }
    }

    /** The price of one gift in coins (1 unless set). */
    public int giftPrice(int giftId) {
        return giftPrices.getOrDefault(giftId, 1);
    }

    public void setGiftPrice(int giftId, int coins) {
        giftPrices.put(giftId, coins);
    }

    /** Records a gift's value that a user received now. */
    public void receive(long uid, long coins) {
        received.add(new long[]{System.currentTimeMillis(), uid, coins});
    }

    /** The value of the gifts a user received since a time (ms). */
    public long receivedSince(long uid, long since) {
        long sum = 0;
        for (long[] gift : received) {
            if (gift[0] >= since && gift[1] == uid) {
                sum += gift[2];
            }
        }
        return sum;
    }
}
