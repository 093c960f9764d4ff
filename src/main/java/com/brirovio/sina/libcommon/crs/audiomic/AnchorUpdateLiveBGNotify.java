/*
 * Carries a change to an anchor's live background. The constructor fills the type, the URL and the
 * anchor id, the getters read them back, and getMsg returns the fixed CRS_MSG code for this
 * message kind.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 主播更换直播背景图片通知
 */
public class AnchorUpdateLiveBGNotify extends CRSBase {

    public static final int CRS_MSG = 3300;
    int type;
    String url;
    long anchor;

    public AnchorUpdateLiveBGNotify(int type, String url, long anchor) {
        this.type = type;
        this.url = url;
        this.anchor = anchor;
    }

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
