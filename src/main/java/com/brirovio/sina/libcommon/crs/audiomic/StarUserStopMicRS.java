/*
 * Reply to leaving a seat, built from the acting id, the affected id and the anchor id. Unlike the
 * other replies here, it has no result code, so success cannot be read from it.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUserStopMicRS extends CRSBase {

    public final static int CRS_MSG = 6215;

    long opUid;
    long bOpUid;
    long anchor;

    public StarUserStopMicRS(long opUid, long bOpUid, long anchor) {
        this.opUid = opUid;
        this.bOpUid = bOpUid;
        this.anchor = anchor;
    }

    public long getAnchor() {
        return anchor;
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
