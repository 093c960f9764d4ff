/*
 * Response with code 3182 giving a uid, a room password string and a lock flag stored as an int.
 * Only getters are provided.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsPwdLoadRS extends CRSBase {

    private long uid;
    private int isLock;
    private String roomPwd;

    public static final int CRS_MSG = 3182;

    public String getRoomPwd() {
        return roomPwd;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Only the value 1 counts as locked; 0 or any other number returns false.
     */
    public boolean isLock() {
        return isLock == 1 ? true : false;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
