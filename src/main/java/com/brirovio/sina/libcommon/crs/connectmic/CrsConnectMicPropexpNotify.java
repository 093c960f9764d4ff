package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * A co-host's connect-mic time ran out (5477).
 */
public class CrsConnectMicPropexpNotify extends CRSBase {
    public final static int CRS_MSG = 5477;

    long uid;

    public long getUid() {
        return uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
