/*
 * Carries a balance-change push under code 3229: two heart balances, the user id and a timestamp,
 * each with a getter and a setter.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 余额变更
 */
public class BalanceChangeNotify extends CRSBase {

    public static final int CRS_MSG = 3229;

    long heartFree;
    long heartCharge;
    long uid;
    long timeStamp;

    public long getHeartCharge() {
        return heartCharge;
    }

    public long getHeartFree() {
        return heartFree;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getUid() {
        return uid;
    }

    public void setHeartCharge(long heartCharge) {
        this.heartCharge = heartCharge;
    }

    public void setHeartFree(long heartFree) {
        this.heartFree = heartFree;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Returns the constant, so every instance reports 3229 whatever its fields hold.
     */
    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
