/*
 * Message with code 3183 carrying a result number and a uid. It has getters only, and both fields
 * start at zero.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsLessBanlanceNotify  extends CRSBase {

    public static final int CRS_MSG = 3183;

    public int getRes() {
        return res;
    }

    public long getUid() {
        return uid;
    }

    int res;
    long uid;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
