/*
 * Room notice message with code 3302 that pairs a uid with notice text. The only constructor takes
 * both values, and the setters can replace either one later. No no-argument constructor is
 * declared.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsRoomNotice extends CRSBase {
    public static final int CRS_MSG = 3302;
    private long uid;
    private String notice;

    public CrsRoomNotice(long uid, String notice) {
        super();
        this.uid = uid;
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public long getUid() {
        return uid;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
