/*
 * Message with code 3180 built from a uid, a lock flag and a room password. The constructor stores
 * true as 1 and false as 0, which is the same encoding that CrsPwdLoadRS.isLock reads back.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsPwdUpdateRQRS extends CRSBase {

    private long uid;
    private int isLock;
    private String roomPwd;

    public CrsPwdUpdateRQRS(long uid, boolean isLock, String roomPwd) {
        this.uid = uid;
        this.isLock = (isLock == true ? 1 : 0);
        this.roomPwd = roomPwd;
    }

    public static final int CRS_MSG = 3180;
    int rest;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
