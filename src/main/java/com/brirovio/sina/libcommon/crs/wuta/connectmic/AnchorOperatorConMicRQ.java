/*
 * Request built for an anchor-side operation on connected mics. The constructor takes every field
 * except bSelMic, which it derives from micIndex. getMsg always reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchorOperatorConMicRQ extends CRSBase {
    public static final int OP_TYPE_CLEAR = 1;
    public static final int OP_TYPE_ON_MIC = 2;
    public static final int OP_TYPE_OFF_MIC = 3;
    public static final int OP_TYPE_OFF_ALL_MIC = 4;
    public static final int OP_TYPE_CLOSE_ALL_MIC = 5;
    public static final int OP_TYPE_ON_MIC_INVITE = 6;

    public final static int CRS_MSG = 3309;

    /**
     * Meant to hold one of the OP_TYPE_ constants, 1 through 6; the constructor stores whatever it
     * is given without checking.
     */
    int opType;
    long anchor;
    long opUid;
    int micIndex;
    boolean bSelMic;

    long bOpUid;
    boolean bState;

    public AnchorOperatorConMicRQ(int opType, long anchor, long opUid, int micIndex, long bOpUid, boolean bState) {
        super();
        this.opType = opType;
        this.anchor = anchor;
        this.opUid = opUid;
        this.micIndex = micIndex;
        this.bOpUid = bOpUid;
        this.bState = bState;

        // -1 means no slot was picked, so bSelMic stays false. For example, micIndex 2 sets it to
        // true, while micIndex -1 leaves the default false.
        if (micIndex != -1) {
            bSelMic = true;
        }

    }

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

    public long getbOpUid() {
        return bOpUid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
