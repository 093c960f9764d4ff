package com.brirovio.sina.libcommon.crs.req;

/**
 * The super-admin tool's request (answered by SuperUtilRS): the admin, the user or room asked
 * about and what is asked (1 stream url, 3 stream info, 5 set the user's IP, 6 room info).
 */
public class SuperUtilRQ {
    public static final int CRS_MSG = 5694;

    private long uid;
    private long destid;
    private long roomid;
    private int type;
    private String ip;

    public SuperUtilRQ(long uid, long destid, int type) {
        this.uid = uid;
        this.destid = destid;
        this.type = type;
    }

    public SuperUtilRQ(long uid, long destid, int type, String ip) {
        this(uid, destid, type);
        this.ip = ip;
    }

    public SuperUtilRQ(long uid, long destid, long roomid, int type) {
        this(uid, destid, type);
        this.roomid = roomid;
    }

    public int getMsg() {
        return CRS_MSG;
    }
}
