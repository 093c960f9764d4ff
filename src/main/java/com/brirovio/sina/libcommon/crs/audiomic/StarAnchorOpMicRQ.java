/*
 * Request an anchor sends to act on a mic seat. The constructor stores, in order, the acting user,
 * the anchor, the seat index, the operation and the target user, and getMsg gives the fixed code
 * 6206.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarAnchorOpMicRQ extends CRSBase {

    public final static int CRS_MSG = 6206;

    long opUid;
    long anchor;
    int micIndex;
    int opType;// 1：清空麦位 2：抱某人上麦 3：踢某人下麦 4：踢所有人下麦
    long bOpUid;

    /**
     * The constructor does not check opType against these values, so any other int is stored as
     * given.
     */
    public static final int OP_TYPE_CLEAR = 1;
    public static final int OP_TYPE_UP = 2;
    public static final int OP_TYPE_DOWN = 3;
    public static final int OP_TYPE_ALLDOWN = 4;

    /**
     * micIndex is the seat acted on; opType takes the OP_TYPE_ constants.
     */
    public StarAnchorOpMicRQ(long opUid, long anchor, int micIndex, int opType,
                             long bOpUid) {
        this.opUid = opUid;
        this.anchor = anchor;
        this.micIndex = micIndex;
        this.opType = opType;
        this.bOpUid = bOpUid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
