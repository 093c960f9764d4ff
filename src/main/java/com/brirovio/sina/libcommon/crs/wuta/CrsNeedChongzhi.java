/*
 * Message with code 3184 holding a public uid and a package-visible micIndex, with no accessors of
 * its own.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsNeedChongzhi extends CRSBase {
    public static final int CRS_MSG = 3184;
    public long uid;
    int micIndex;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
