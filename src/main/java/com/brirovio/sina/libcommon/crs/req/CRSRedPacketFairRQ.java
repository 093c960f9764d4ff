/*
 * Carries three long ids for a red-packet request under message code 5683. Unlike the wuta
 * classes, it does not extend CRSBase, so its code is read from the static CRS_MSG field rather
 * than from a getMsg override.
 */
package com.brirovio.sina.libcommon.crs.req;

public class CRSRedPacketFairRQ {
    public static int CRS_MSG = 5683;
    private long robRedPacketId;
    private long redPacketSenderId;
    private long bigRedPacketId;

    /**
     * Leaves all three ids at 0 until the setters run. The three-argument constructor sets all of
     * them in one call instead.
     */
    public CRSRedPacketFairRQ(){

    }

    public long getBigRedPacketId() {
        return bigRedPacketId;
    }

    public long getRedPacketSenderId() {
        return redPacketSenderId;
    }

    public long getRobRedPacketId() {
        return robRedPacketId;
    }

    public void setBigRedPacketId(long bigRedPacketId) {
        this.bigRedPacketId = bigRedPacketId;
    }

    public void setRedPacketSenderId(long redPacketSenderId) {
        this.redPacketSenderId = redPacketSenderId;
    }

    public void setRobRedPacketId(long robRedPacketId) {
        this.robRedPacketId = robRedPacketId;
    }

    public CRSRedPacketFairRQ(long robRedPacketId, long redPacketSenderId, long bigRedPacketId) {
        this.robRedPacketId = robRedPacketId;
        this.redPacketSenderId = redPacketSenderId;
        this.bigRedPacketId = bigRedPacketId;
    }

    @Override
    public String toString() {
        return "";
    }
}
