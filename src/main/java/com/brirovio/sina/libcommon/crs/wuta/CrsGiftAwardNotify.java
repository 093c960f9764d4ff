/*
 * Holds a gift lottery result under code 3362. It carries the sender and target uids and
 * nicknames, the prop id and name, the prize value, the win count, combvalue, the remaining
 * balance and a timestamp. All fields have getters only, with no setters or constructor arguments.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 抽奖结果返回
 */
public class CrsGiftAwardNotify extends CRSBase {

    public static final int CRS_MSG = 3362;

    String nickname;

    long srcuid;

    int combvalue;

    /**
     * The prize value, like the balance, is a long, while combvalue and times are ints.
     */
    long prizeval;// 中奖值

    int propid;// 礼物道具id

    String propname;// 礼物道具名称

    long destuid;// 被送礼的uid

    int times;// 本次循环中的中奖次数

    long totalBalance; // 余额

    long timeStamp;

    String destnickname;// 被赠送对象

    public int getCombvalue() {
        return combvalue;
    }

    public String getDestnickname() {
        return destnickname;
    }

    public long getDestuid() {
        return destuid;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPrizeval() {
        return prizeval;
    }

    public int getPropid() {
        return propid;
    }

    public String getPropname() {
        return propname;
    }

    public long getSrcuid() {
        return srcuid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTimes() {
        return times;
    }

    public long getTotalBalance() {
        return totalBalance;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
