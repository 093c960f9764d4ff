/*
 * Fixed set of gift counts from 0 to 9999; toString returns the bare number, so the constant _520
 * prints as 520.
 */
package com.brirovio.sina.libcommon.info;

public enum GiftCount {
    _0(0),
    _1(1),
    _11(11),
    _66(66),
    _188(188),
    _520(520),
    _1314(1314),
    _9999(9999);

    private int giftCount;

    GiftCount(int count) {
        this.giftCount = count;
    }

    public int getGiftCount() {
        return giftCount;
    }

    @Override
    public String toString() {
        return String.valueOf(giftCount);
    }
}
