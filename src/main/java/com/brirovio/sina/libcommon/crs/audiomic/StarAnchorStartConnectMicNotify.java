/*
 * Notice that an anchor's connect-mic session has started. Only the anchor id comes from the
 * constructor. The other fields keep their initial values until set elsewhere: 21 for micType, 1
 * for onMicMode, and null or 0 for the rest.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarAnchorStartConnectMicNotify extends CRSBase {

    public final static int CRS_MSG = 6202;

    String commonId;
    int res;// 1: 代表成功， 其他值代表错误码
    int micType = 21;// 连麦类型
    String tipMsg;// 返回信息
    long anchor;
    String PriceForPerUnit;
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

    /**
     * The int field is widened to long on return, so a fresh instance reports 1.
     */
    public long getOnMicMode() {
        return onMicMode;
    }

    public String getPriceForPerUnit() {
        return PriceForPerUnit;
    }

    public int getRes() {
        return res;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    /**
     * Success here means res is 1, unlike the notices in this package that treat 0 as success. A
     * fresh instance, with res at 0, therefore reports failure.
     */
    public boolean isSuc() {
        return res == 1;
    }

    public StarAnchorStartConnectMicNotify(long anchor) {
        this.anchor = anchor;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
