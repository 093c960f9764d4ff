package com.brirovio.sina.libcommon.zhiboentity;

/** The gift an effect lane shows: sender, gift and receiver (a repeat of the same gift joins the lane). */
public class GiftEffectInfo {
    public long luid;
    public int igid;
    public String destName = "";
    public int icount;
}
