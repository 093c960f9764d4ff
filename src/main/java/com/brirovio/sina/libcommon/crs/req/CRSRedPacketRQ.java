/*
 * Describes a red-packet request under message code 5681: sender, total amount, packet count, type
 * and split rule. It is built either empty and then filled through the setters, or in one call
 * through the five-argument constructor.
 */
package com.brirovio.sina.libcommon.crs.req;

public class CRSRedPacketRQ {
    public static int CRS_MSG = 5681;

    private int redPacketNum;//红包数量
    private int type;//红包属性
    private long redPacketSenderId;//发包人Id
    /**
     * Held as a long while the count is an int, so the total may go beyond the int range.
     */
    private long redPacketSumMoney;//红包总金额
    private int redPacketSplitMethod;//拆分规则

    public CRSRedPacketRQ() {

    }

    public int getRedPacketNum() {
        return redPacketNum;
    }

    public long getRedPacketSenderId() {
        return redPacketSenderId;
    }

    public int getRedPacketSplitMethod() {
        return redPacketSplitMethod;
    }

    public long getRedPacketSumMoney() {
        return redPacketSumMoney;
    }

    public int getType() {
        return type;
    }

    public void setRedPacketNum(int redPacketNum) {
        this.redPacketNum = redPacketNum;
    }

    public void setRedPacketSenderId(long redPacketSenderId) {
        this.redPacketSenderId = redPacketSenderId;
    }

    public void setRedPacketSplitMethod(int redPacketSplitMethod) {
        this.redPacketSplitMethod = redPacketSplitMethod;
    }

    public void setRedPacketSumMoney(long redPacketSumMoney) {
        this.redPacketSumMoney = redPacketSumMoney;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The arguments run in a different order from the fields: sender, total, count, type, split
     * rule. For example, new CRSRedPacketRQ(7, 1000, 5, 0, 1) sets sender 7, total 1000, count 5,
     * type 0 and split rule 1. Swapping the two leading longs or the three trailing ints still
     * compiles.
     */
    public CRSRedPacketRQ(long redPacketSenderId, long redPacketSumMoney, int redPacketNum, int type, int redPacketSplitMethod) {
        this.redPacketSenderId = redPacketSenderId;
        this.redPacketSumMoney = redPacketSumMoney;
        this.redPacketNum = redPacketNum;
        this.type = type;
        this.redPacketSplitMethod = redPacketSplitMethod;
    }

    @Override
    public String toString() {
        return "";
    }
}
