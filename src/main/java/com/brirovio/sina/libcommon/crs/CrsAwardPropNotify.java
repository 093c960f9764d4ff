package com.brirovio.sina.libcommon.crs;

/**
 * A lucky gift's award (5662): who sent which gift, how many times its price it won, and the
 * sender's nickname.
 */
public class CrsAwardPropNotify {
    private long srcuid;
    private int propid;
    private int times;
    private String nickname = "";

    public long getSrcuid() {
        return srcuid;
    }

    public int getPropid() {
        return propid;
    }

    public int getTimes() {
        return times;
    }

    public String getNickname() {
        return nickname;
    }
}
