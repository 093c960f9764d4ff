/*
 * Request to mute or unmute a user on a seat. The constructor stores the acting user, the target
 * user, the desired state flag and the seat index, sent under code 6210.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUseMuteMicRQ extends CRSBase {

    public final static int CRS_MSG = 6210;

    long opUid;
    long bOpedUid;
    boolean bState;
    int index;

    public StarUseMuteMicRQ(long opUid, long bOpedUid, boolean bState,
                            int index) {
        this.opUid = opUid;
        this.bOpedUid = bOpedUid;
        this.bState = bState;
        this.index = index;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
