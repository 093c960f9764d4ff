/*
 * Mutable message describing a user leaving a room: setters fill the count, reason, roomid, srcUid
 * and type fields, and getters return them unchanged. getMsg returns CRS_MSG so the object can be
 * matched to its message code.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsUserLeaveRoom extends CRSBase {
    public static final int CRS_MSG = 0xC9A;   //3226
    /**
     * Each field stays 0 or null until its setter runs; no setter checks its argument.
     */
    private int count;
    private String reason;
    private int roomid;
    private long srcUid;
    private int type;

    public int getCount() {
        return count;
    }

    public String getReason() {
        return reason;
    }

    public int getRoomid() {
        return roomid;
    }

    public long getSrcUid() {
        return srcUid;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setSrcUid(long srcUid) {
        this.srcUid = srcUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
