package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * A system note shown in the room (CRS 0xca2): its type and its URL-encoded text.
 */
public class CrsSystemNoteNotify extends CRSBase {
    public static final int CRS_MSG = 0xca2;

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
