package com.brirovio.sina.libcommon.zhiboentity;

/**
 * A daily sign-in's reward: its kind (1 coins, 2 game coins, 3 a gift, with the gift's name and
 * picture), how many, and which sign-in of the day it was (times).
 */
public class signedInfo {
    public int gift_type;
    public String gift_name;
    public String gift_pic;
    public int gift_num;
    public int times;
}
