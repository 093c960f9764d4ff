/*
 * Room-information notification with code 3073: anchor id, timestamp, a total kept as text,
 * background type and URL, room id, a count and a list of system messages. Gson's SerializedName
 * maps the JSON key "msg" onto sysmsg, while the other fields keep their own names. The count and
 * sysmsg fields have getters but no setters.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.google.gson.annotations.SerializedName;
import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class CrsRoomInfoNotify extends CRSBase {

    public static final int CRS_MSG = 3073;

    private long anchorid;
    private long timestamp;
    private String atotal;
    private int bkgType;
    private String bkgUrl;
    private int roomid;
    private int count;

    /**
     * Gson reads the list from a key named "msg", not "sysmsg", so the field can be renamed only
     * while this annotation keeps the key.
     */
    @SerializedName("msg")
    private List<MsgBean> sysmsg;

    public long getAnchorid() {
        return anchorid;
    }

    public String getAtotal() {
        return atotal;
    }

    public int getBkgType() {
        return bkgType;
    }

    public String getBkgUrl() {
        return bkgUrl;
    }

    public int getCount() {
        return count;
    }

    public int getRoomid() {
        return roomid;
    }

    public List<MsgBean> getSysmsg() {
        return sysmsg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAnchorid(long anchorid) {
        this.anchorid = anchorid;
    }

    public void setAtotal(String atotal) {
        this.atotal = atotal;
    }

    public void setBkgType(int bkgType) {
        this.bkgType = bkgType;
    }

    public void setBkgUrl(String bkgUrl) {
        this.bkgUrl = bkgUrl;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * Element type of the msg list, holding only a content string. Because it is static nested, it
     * can be created without an enclosing CrsRoomInfoNotify.
     */
    public static class MsgBean {


        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }
}
