package com.brirovio.sina.libcommon.zhiboentity;

import java.util.ArrayList;
import java.util.List;

/** The gift an effect lane shows: sender, gift and receiver (a repeat of the same gift joins the lane). */
public class GiftEffectInfo {
    /** A lane's step: free, sliding in, counting up, fading out. */
    public enum TYPE { NO, TRANS, SCALE, ALPAH }

    public long luid;
    public int igid;
    public String destName = "";
    public int icount;
    public TYPE type = TYPE.NO;
    /** Counts waiting to be added to the shown total. */
    public List<Integer> alCount = new ArrayList<>();
    /** Idle ticks while fading. */
    public int ictrl;

    /** Frees the lane. */
    public void Init() {
        type = TYPE.NO;
        alCount.clear();
        luid = 0;
        igid = 0;
        destName = "";
        icount = 0;
        ictrl = 0;
    }
}
