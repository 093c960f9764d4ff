/*
 * Notice that an anchor has stopped the mic session. It holds only the anchor id and the fixed
 * code 6213.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarAnchorStopMicNotify extends CRSBase {

    public final static int CRS_MSG = 6213;

    long anchor;

    public StarAnchorStopMicNotify(long anchor) {
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
