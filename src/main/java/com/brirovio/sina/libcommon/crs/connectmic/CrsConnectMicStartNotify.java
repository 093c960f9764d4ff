package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * The anchor started connect-mic in the room (5464): whether it worked (res 1) and the mic type.
 */
public class CrsConnectMicStartNotify extends CRSBase {
    public final static int CRS_MSG = 5464;

    int res;
    int micType;

    public boolean isSuc() {
        return res == 1;
    }

    public int getMicType() {
        return micType;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
