/*
 * Response that echoes anchor, operator, opType, micIndex and bOpUid together with a result code;
 * it has getters only, and getMsg always reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchorOperatorConMicRS extends CRSBase {
    public final static int CRS_MSG = 3310;

    long anchor;
    long opUid;
    int opType;
    /**
     * Raw result code from getRes; this class has no isSuc helper.
     */
    int res;
    int micIndex;
    long bOpUid;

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

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
