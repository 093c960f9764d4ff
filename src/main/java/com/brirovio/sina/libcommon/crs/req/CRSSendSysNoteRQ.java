package com.brirovio.sina.libcommon.crs.req;

/**
 * An admin's system note to users in the room: the note kind, its type, the text, the recipients
 * and the sender.
 */
public class CRSSendSysNoteRQ {
    public static final int CRS_MSG = 0xca1;

    private int kind;
    private int type;
    private String content;
    private long[] userids;
    private long uid;

    public CRSSendSysNoteRQ(int kind, int type, String content, long[] userids, long uid) {
        this.kind = kind;
        this.type = type;
        this.content = content;
        this.userids = userids;
        this.uid = uid;
    }
}
