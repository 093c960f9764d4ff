/*
 * Request with code 3128 whose only payload is a uid, set by the constructor and exposed by no
 * getter or setter.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsLoadRoomUserRQ extends CRSBase {
    public static final int CRS_MSG = 3128;

    long uid;

    public CrsLoadRoomUserRQ(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
