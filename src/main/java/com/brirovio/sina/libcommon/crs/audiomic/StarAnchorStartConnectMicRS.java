/*
 * Reply to the start-connect-mic request. It mirrors the notify class without the price field, and
 * its constructor takes only the anchor id. The other fields default to 21 for micType, 1 for
 * onMicMode, and 0 or null for the rest.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarAnchorStartConnectMicRS extends CRSBase {

    public final static int CRS_MSG = 6201;

    String commonId;
    int res;// 1: 代表成功， 其他值代表错误码
    int micType = 21;// 连麦类型
    String tipMsg;// 返回信息
    long anchor;
    int onMicMode = 1;

    public long getAnchor() {
        return anchor;
    }

    public String getCommonId() {
        return commonId;
    }

    public int getMicType() {
        return micType;
    }

    public long getOnMicMode() {
        return onMicMode;
    }

    public int getRes() {
        return res;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    /**
     * Only res equal to 1 counts as success, so an unset res of 0 reads as failure.
     */
    public boolean isSuc() {
        return res == 1;
    }

    public StarAnchorStartConnectMicRS(long anchor) {
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
