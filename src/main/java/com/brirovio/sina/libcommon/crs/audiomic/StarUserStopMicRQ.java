/*
 * Request for a user to leave a seat. It is built from the user id, the anchor id and the seat
 * index, and sent with code 6214.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUserStopMicRQ extends CRSBase {

    public final static int CRS_MSG = 6214;

    long uid;
    long anchor;
    int micIndex;

    public StarUserStopMicRQ(long uid, long anchor, int micIndex) {
        this.uid = uid;
        this.anchor = anchor;
        this.micIndex = micIndex;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
