/*
 * Request with code 3390 to send a gift from one uid to another, carrying the gift id and name, a
 * count, a bag setting and a use type. It can be created empty and filled through setters, or
 * filled at once by the seven-argument constructor. Every field has both a getter and a setter,
 * and toString prints all seven fields.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsGiftSendRQ extends CRSBase {

    public static final int CRS_MSG = 3390;
    /**
     * Two values, 0 and 1, named for the usebag setting. The constructor and setUsebag store
     * whatever int they receive without comparing it to these.
     */
    public static final int NOT_USE_BEIBAO = 0;
    public static final int USE_BEIBAO = 1;

    private long uid;
    private long destUid;
    private int propid;
    private String propName;
    private int useCount;
    private int usebag;
    private int useType;

    public CrsGiftSendRQ() {}

    /**
     *
     * @param uid 本人uid
     * @param destUid 目标uid
     * @param propid 礼物id
     * @param propName 礼物name
     * @param useCount 数量
     * @param usebag 是否使用背包
     * @param useType
     */
    public CrsGiftSendRQ(long uid, long destUid, int propid, String propName, int useCount, int usebag, int useType) {
        super();
        this.uid = uid;
        this.destUid = destUid;
        this.propid = propid;
        this.propName = propName;
        this.useCount = useCount;
        this.usebag = usebag;
        this.useType = useType;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public long getDestUid() {
        return destUid;
    }

    public String getPropName() {
        return propName;
    }

    public int getPropid() {
        return propid;
    }

    public long getUid() {
        return uid;
    }

    public int getUseCount() {
        return useCount;
    }

    public int getUseType() {
        return useType;
    }

    public int getUsebag() {
        return usebag;
    }

    public void setDestUid(long destUid) {
        this.destUid = destUid;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setPropid(int propid) {
        this.propid = propid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public void setUsebag(int usebag) {
        this.usebag = usebag;
    }

    @Override
    public String toString() {
        // The label printed is the fixed text CrsGiftBeibaoNew, not this class's name, so log
        // lines from this request carry that label.
        return "CrsGiftBeibaoNew{" +
                "uid=" + uid +
                ", destUid=" + destUid +
                ", propid=" + propid +
                ", propName='" + propName +
                ", useCount=" + useCount +
                ", usebag=" + usebag +
                ", useType=" + useType +
                '}';
    }
}
