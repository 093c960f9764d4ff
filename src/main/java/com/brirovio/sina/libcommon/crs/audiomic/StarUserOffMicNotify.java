/*
 * Notice that a user left a seat. It carries the user, the acting and target ids, the seat index,
 * the reason code and the anchor. With no constructor or setters, every field reads 0 until filled
 * from outside.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUserOffMicNotify extends CRSBase {

    public final static int CRS_MSG = 6209;

    long uid;
    long opUid;
    long bOpUid;
    int micIndex;
    int opType;// 1、自己下麦2、主播踢下麦（无倒计时）3、房管禁麦
    long anchor;

    public long getAnchor() {
        return anchor;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public int getOpType() {
        return opType;
    }

    public long getOpUid() {
        return opUid;
    }

    public long getUid() {
        return uid;
    }

    public long getbOpUid() {
        return bOpUid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
