/*
 * Message object holding an anchorid and timestamp, both set once by the constructor and read back
 * through getters; getMsg returns this class's CRS_MSG code.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsTime extends CRSBase {
    public static final int CRS_MSG = 0xD40;

    long anchorid;
    long timestamp;

    public CrsTime(long anchorid, long timestamp) {
        this.anchorid = anchorid;
        this.timestamp = timestamp;
    }

    public long getAnchorid() {
        return anchorid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
