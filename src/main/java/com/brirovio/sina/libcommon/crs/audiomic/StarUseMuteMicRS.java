/*
 * Reply to the mute request. It echoes the acting and target users, the state flag and the seat
 * index, plus a result code. There is no constructor or setter, so all of these are filled from
 * outside.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUseMuteMicRS extends CRSBase {

    public final static int CRS_MSG = 6211;

    long opUid;
    long bOpedUid;
    boolean bState;
    int res;// 0：代表成功，其他值代表错误码
    int index;

    public int getIndex() {
        return index;
    }

    public long getOpUid() {
        return opUid;
    }

    public int getRes() {
        return res;
    }

    public long getbOpedUid() {
        return bOpedUid;
    }

    public boolean isSuc() {
        return res == 0;
    }

    public boolean isbState() {
        return bState;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
