/*
 * Reply to a user's connect-mic request. Its res and uid fields are public. Since res starts at 0,
 * a newly built reply reports success until res is changed.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUserConnectMicRS extends CRSBase {

    public final static int CRS_MSG = 6204;

    public int res;
    public long uid;

    public StarUserConnectMicRS(long uid) {
        this.uid = uid;
    }

    public boolean isSuc() {
        return res == 0;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
