/*
 * Request with code 3181 whose only payload is the uid given to the constructor. The field is
 * private and is never changed afterwards.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsPwdLoadRQ extends CRSBase {

    private long uid;

    public CrsPwdLoadRQ(long uid) {
        this.uid = uid;
    }

    public static final int CRS_MSG = 3181;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
