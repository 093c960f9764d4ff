/*
 * Request to start a connect-mic session for an anchor at a given per-unit price. The mic type and
 * on-mic mode keep their fixed defaults of 21 and 1.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarAnchorStartConnectMicRQ extends CRSBase {

    public final static int CRS_MSG = 6200;

    long anchor;
    int PriceForPerUnit;
    int micType = 21;// 连麦类型
    int onMicMode = 1;

    public StarAnchorStartConnectMicRQ(long anchor, String priceForPerUnit) {
        this.anchor =anchor;
        // The price arrives as text and is parsed here. A null, empty or non-numeric string, such
        // as "1.5", makes the constructor throw NumberFormatException.
        this.PriceForPerUnit = Integer.parseInt(priceForPerUnit);
    }

    public long getAnchor() {
        return anchor;
    }

    public int getMicType() {
        return micType;
    }

    public long getOnMicMode() {
        return onMicMode;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
