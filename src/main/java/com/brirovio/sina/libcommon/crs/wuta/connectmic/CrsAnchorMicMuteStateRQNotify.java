/*
 * Carries a user id and a mic state flag fixed at construction; getMsg always reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorMicMuteStateRQNotify extends CRSBase {
    public final static int CRS_MSG = 3321;

    long uid;
    boolean state;

    public CrsAnchorMicMuteStateRQNotify(long uid, boolean state) {
        super();
        this.uid = uid;
        this.state = state;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Inverts the stored flag, so state true gives isMute false and state false gives isMute true.
     */
    public boolean isMute() {
        return !state;
    }



    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
