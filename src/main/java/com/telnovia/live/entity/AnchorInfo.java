/*
 * Serializable data holder for an anchor's room entry, with plain getters and setters over server
 * fields. Its item type for BaseRecyclerViewAdapterHelper's multi-type adapters is its liveType,
 * so the row layout chosen for an entry follows that field. Several accessors derive values
 * instead of returning fields. The country comes from the system locale, and the anchor name is
 * URL-decoded on read. isAudioRoom, isZhuanshu and isMale each test a fixed code.
 */
package com.telnovia.live.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

public class AnchorInfo implements Serializable, MultiItemEntity {

    /**
     * Read through getRoomType by isZhuanshu, where 1 is the only value that counts.
     */
    private int roomType;
    private String anchorCountry;
    /**
     * Ignores the anchorCountry field and returns the device's system country from
     * MultiLanguageUtil, so a value passed to setAnchorCountry is never what this getter returns.
     */
    public String getAnchorCountry() {
        return MultiLanguageUtil.getInstance().getSystemCountry();
    }

    public void setAnchorCountry(String anchorCountry) {
        this.anchorCountry = anchorCountry;
    }

    public static final int HALL_TYPE_BLIND_DATE = 100;
    public static final int HALL_TYPE_MAKE_FRIEND = 110;

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public int getItemType() {
        // Multi-type adapters use this value to pick the row layout, so entries with different
        // liveType values are drawn with different item views.
        return getLiveType();
    }

    /**
     * Address list whose element type, HallIP, is itself Serializable.
     */
    private List<HallIP> ip;

    private List<MicInfo> micInfo;

    public List<MicInfo> getMicInfo() {
        return micInfo;
    }

    public void setMicInfo(List<MicInfo> micInfo) {
        this.micInfo = micInfo;
    }

    private int hall_id;

    /**
     * Returns false for every instance, whatever the fields hold; isRoomLocked below does the
     * same.
     */
    public boolean isAD() {
        return false;
    }

    public boolean isRoomLocked() {
        return false;
    }

    private String video_url;

    private long anchorid;

    private String anchorname;

    private String anchortitle;

    private String coverid;

    private String cversion;

    private int photonum;

    private int stype;

    private int livestate;

    private int usercount;

    private int sex;

    private String position;

    private int familyid;

    private String familyname;

    private LevelInfo levelInfo;

    private int anchorType;

    private String commonId;

    private int liveType;

    private int micNum;

    private int regionlimit;

    private int nobility;

    private int service;

    public int getMicNum() {
        return micNum;
    }

    public void setMicNum(int micNum) {
        this.micNum = micNum;
    }

    public int getHall_id() {
        return hall_id;
    }

    public void setHall_id(int hall_id) {
        this.hall_id = hall_id;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public long getAnchorid() {
        return anchorid;
    }

    public void setAnchorid(long anchorid) {
        this.anchorid = anchorid;
    }

    public String getAnchorname() {
        // Each call decodes the stored name and leaves the field as set. If decoding throws,
        // including on a null name, the stored value is returned as is.
        try {
            return URLDecoder.decode(anchorname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anchorname;
    }

    public void setAnchorname(String anchorname) {
        this.anchorname = anchorname;
    }

    public String getAnchortitle() {
        return anchortitle;
    }

    public void setAnchortitle(String anchortitle) {
        this.anchortitle = anchortitle;
    }

    public String getCoverid() {
        return coverid;
    }

    public void setCoverid(String coverid) {
        this.coverid = coverid;
    }

    public String getCversion() {
        return cversion;
    }

    public void setCversion(String cversion) {
        this.cversion = cversion;
    }

    public int getPhotonum() {
        return photonum;
    }

    public void setPhotonum(int photonum) {
        this.photonum = photonum;
    }

    public int getStype() {
        return stype;
    }

    public boolean isAudioRoom() {
        // 1001 is the only stype treated as an audio room; getStype still returns the raw code.
        return stype == 1001;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getLivestate() {
        return livestate;
    }

    public void setLivestate(int livestate) {
        this.livestate = livestate;
    }

    public boolean isZhuanshu() {
        // True only when roomType is exactly 1; an unset field is 0 and gives false.
        return getRoomType() == 1;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }


    public boolean isMale() {
        // sex 1 is male; every other value, including the default 0, reads as not male.
        return sex == 1;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getFamilyid() {
        return familyid;
    }

    public void setFamilyid(int familyid) {
        this.familyid = familyid;
    }

    public String getFamilyname() {
        return familyname;
    }

    public void setFamilyname(String familyname) {
        this.familyname = familyname;
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }

    public List<HallIP> getIp() {
        return ip;
    }

    public void setIp(List<HallIP> ip) {
        this.ip = ip;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getRegionlimit() {
        return regionlimit;
    }

    public void setRegionlimit(int regionlimit) {
        this.regionlimit = regionlimit;
    }

    public int getNobility() {
        return nobility;
    }

    public void setNobility(int nobility) {
        this.nobility = nobility;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }
}
