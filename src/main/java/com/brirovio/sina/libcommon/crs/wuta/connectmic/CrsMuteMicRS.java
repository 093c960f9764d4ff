/*
 * Response that echoes index, operator, affected uid and state together with a result code; getMsg
 * reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsMuteMicRS extends CRSBase {

    public final static int CRS_MSG = 3314;

    private int res;
    private int index;
    private long opUid;
    private long bOpedUid;
    private boolean bState;


    public int getIndex() {
        return index;
    }

    public long getOpUid() {
        return opUid;
    }

    public int getRes() {
        return res;
    }

    public long getbOpedUidb() {
        return bOpedUid;
    }

    /**
     * Returns bState unchanged, so true means muted here, the reverse of
     * CrsAnchorMicMuteStateRQNotify.isMute, which negates its flag.
     */
    public boolean isMute() {
        return bState;
    }

    /**
     * True only for res 0.
     */
    public boolean isSuc() {
        return res == 0;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
