/*
 * Request to stop an anchor's mic session. It carries just the anchor id, set in the constructor,
 * and the fixed code 6212.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarAnchorStopMicRQ extends CRSBase {

    public final static int CRS_MSG = 6212;

    long anchor;

    public StarAnchorStopMicRQ(long anchor) {
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
