/*
 * Background-change notice like AnchorUpdateLiveBGNotify, but under code 6218 and without a
 * constructor. Its type, url and anchor fields stay 0 or null until set elsewhere.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarAnchorUpdateBgNotify extends CRSBase {

    public final static int CRS_MSG = 6218;

    int type;
    String url;
    long anchor;

    public long getAnchor() {
        return anchor;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
