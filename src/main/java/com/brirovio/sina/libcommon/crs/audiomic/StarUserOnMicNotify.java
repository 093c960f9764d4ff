/*
 * Notice that a user took a seat. It gives the user, the seat index, how they got there, a session
 * id and a helper value. All fields start at 0 or null, and only getters exist.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUserOnMicNotify extends CRSBase {

    public final static int CRS_MSG = 6208;

    long uid;
    int micIndex;
    int mode;// 1、自己上麦 2、主播抱其它用户上麦
    String commonId;
    int opType;// 辅助参数

    public String getCommonId() {
        return commonId;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public int getMode() {
        return mode;
    }

    public int getOpType() {
        return opType;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
