/*
 * Message with code 0x1610, as getMsg reports, carrying an int exp, a string atotal and a float
 * multiple. Only atotal has a setter and a constructor argument, and Gson can fill the
 * package-private fields by name.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsAnchorReciveCoin extends CRSBase {
    public static final int CRS_MSG = 0x1610;

    public CrsAnchorReciveCoin() {

    }

    public CrsAnchorReciveCoin(String atotal) {
        this.atotal = atotal;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    int exp;            //主播的经验

    String atotal;      //主播美丽值，工会经验
    float multiple;     //暴击倍数，暴击需要显示

    public String getAtotal() {
        return atotal;
    }

    public int getExp() {
        return exp;
    }

    public float getMultiple() {
        return multiple;
    }

    public void setAtotal(String atotal) {
        this.atotal = atotal;
    }
}
