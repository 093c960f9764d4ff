/*
 * Message with code 3345 whose only payload is the uid passed to the constructor. getUid returns
 * it, and there is no setter.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsSendLike extends CRSBase{
    public static final int CRS_MSG = 3345;

    public long getUid() {
        return uid;
    }

    long uid;

    public CrsSendLike(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
