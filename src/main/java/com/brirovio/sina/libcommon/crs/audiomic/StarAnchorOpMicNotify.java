/*
 * Holds the outcome of an anchor's seat operation. There is no constructor and no setters, so
 * every field stays 0 until it is filled from outside this class. The getters only read the
 * fields, and isSuc turns the result code into a flag.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarAnchorOpMicNotify extends CRSBase {

    public final static int CRS_MSG = 6207;

    int res;// 0：代表成功，其他值代表错误码
    long opUid;
    long bOpUid;
    int opType;// 辅助参数字段
    int micIndex;
    long anchor;

    /**
     * These values match the OP_TYPE_ constants in StarAnchorOpMicRQ, so a request's opType can be
     * compared directly with this reply's.
     */
    public static final int OP_TYPE_CLEAR = 1;
    public static final int OP_TYPE_UP = 2;
    public static final int OP_TYPE_DOWN = 3;
    public static final int OP_TYPE_ALLDOWN = 4;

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

    public int getRes() {
        return res;
    }

    public long getbOpUid() {
        return bOpUid;
    }

    /**
     * Any nonzero res, positive or negative, makes this false.
     */
    public boolean isSuc() {
        return res == 0;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
