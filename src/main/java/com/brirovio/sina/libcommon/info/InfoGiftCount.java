package com.brirovio.sina.libcommon.info;

/** How many of one gift a sender has sent a receiver in a row, and when the last one came. */
public class InfoGiftCount {
    private final int giftId;
    private final long senderId;
    private final long receiverId;
    private long giftTime;
    private int giftCount;

    public InfoGiftCount(int giftId, long senderId, long receiverId, long giftTime, int giftCount) {
        this.giftId = giftId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.giftTime = giftTime;
        this.giftCount = giftCount;
    }

    public long getGiftTime() {
        return giftTime;
    }

    public void setGiftTime(long giftTime) {
        this.giftTime = giftTime;
    }

    public int getiGiftCount() {
        return giftCount;
    }

    public void setGiftCout(int giftCount) {
        this.giftCount = giftCount;
    }
}
