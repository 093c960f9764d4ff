/*
 * Describes one live room or hall entry as a serializable bean that doubles as a list item for a
 * multi-type adapter. Most members are plain accessors, but a few computed methods sit on top of
 * the stored fields. getItemType reports liveType as the adapter view type, isZhuanshu tests
 * roomType, and isAudioRoom tests stype. getAnchorname URL-decodes on every read. Identity is
 * defined by anchorid alone: equals and hashCode both derive from it, so two instances with the
 * same anchorid count as the same entry in lists and hash-based collections, whatever their other
 * fields hold.
 */
package com.zalveren.library.model;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telnovia.live.entity.HallIP;
import com.telnovia.live.entity.LevelInfo;
import com.telnovia.live.entity.MicInfo;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

/**
 * MultiItemEntity comes from BaseRecyclerViewAdapterHelper, whose multi-type adapter calls
 * getItemType() to choose the layout for each row.
 */
public class AnchorInfo implements Serializable, MultiItemEntity {
    public static final int HALL_TYPE_BLIND_DATE = 100;
    public static final int HALL_TYPE_MAKE_FRIEND = 110;

    private String coverid;
    private long anchorid;
    private int regionlimit;
    private String anchortitle;
    private int usercount;
    private String anchorname;
    private int liveType;
    /**
     * The ip, micInfo and histroyInfo lists are stored and returned by reference. A caller that
     * edits a returned list changes this object's contents too.
     */
    private List<HallIP> ip;
    private int livestate;
    private int familyid;
    private int micNum;
    private String familyname;
    private String anchorCountry;
    private String video_url;
    private int anchorType;
    private String commonId;
    private String position;
    private String theme;
    private int roomType;//专属房为1
    private int service;
    private String cversion;
    private int photonum;
    private int hall_id;
    private int isVip;
    private LevelInfo levelInfo;
    private List<MicInfo> micInfo;
    private List<MicInfo> histroyInfo;

    private int age;
    private int sex;
    private int nobility;
    private int stype;

    /**
     * The field is named isMyLike, but its accessors are isMyLike() and setMyLike(). A new
     * instance reads false until the setter is called.
     */
    private boolean isMyLike;

    /**
     * Reads through getRoomType(), so it sees exactly the value the setter stored. It returns true
     * only when that value is exactly 1.
     */
    public boolean isZhuanshu() {
        return getRoomType() == 1;
    }

    public boolean isMyLike() {
        return isMyLike;
    }

    public void setMyLike(boolean myLike) {
        isMyLike = myLike;
    }


    public boolean isAD() {
        return false;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Matches any AnchorInfo, including subclasses, by anchorid alone. For example, two
        // entries with anchorid 42 but different titles or user counts are equal, so
        // List.contains, List.remove and HashSet treat them as one entry.
        if (obj instanceof AnchorInfo) {
            return getAnchorid() == ((AnchorInfo) obj).getAnchorid();
        } else {
            // The only superclass is Object, whose equals is reference identity. Since obj is here
            // either null or not an AnchorInfo, this branch returns false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same result as
        // Long.hashCode. For example, id 5 gives 5, and id 4294967296 gives 0 ^ 1 = 1. Equal
        // anchorids always give equal hashes, which keeps this consistent with equals.
        long id = getAnchorid();
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int getItemType() {
        // The adapter's view type is the raw liveType value. Any new liveType needs a matching
        // layout registered wherever the adapter maps types to layouts.
        return getLiveType();
    }

    public boolean isRoomLocked() {
        return false;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getNobility() {
        return nobility;
    }

    public void setNobility(int nobility) {
        this.nobility = nobility;
    }


    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getPhotonum() {
        return photonum;
    }

    public void setPhotonum(int photonum) {
        this.photonum = photonum;
    }

    public int getHall_id() {
        return hall_id;
    }

    public void setHall_id(int hall_id) {
        this.hall_id = hall_id;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public String getCversion() {
        return cversion;
    }

    public void setCversion(String cversion) {
        this.cversion = cversion;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getMicNum() {
        return micNum;
    }

    public void setMicNum(int micNum) {
        this.micNum = micNum;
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

    public String getAnchorCountry() {
        return "zh";
    }

    public void setAnchorCountry(String anchorCountry) {
        this.anchorCountry = anchorCountry;
    }

    public String getCoverid() {
        return coverid;
    }

    public void setCoverid(String coverid) {
        this.coverid = coverid;
    }

    public long getAnchorid() {
        return anchorid;
    }

    public void setAnchorid(long anchorid) {
        this.anchorid = anchorid;
    }

    public int getRegionlimit() {
        return regionlimit;
    }

    public void setRegionlimit(int regionlimit) {
        this.regionlimit = regionlimit;
    }

    public String getAnchortitle() {
        return anchortitle;
    }

    public void setAnchortitle(String anchortitle) {
        this.anchortitle = anchortitle;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    /**
     * URLDecoder turns both "%20" and "+" into a space, so "a%20b+c" reads "a b c". The decoded
     * result is returned and the stored field is left as set, so every call decodes the same
     * stored text. On null or a malformed escape the exception is caught and printed and the stored
     * value is returned unchanged.
     */
    public String getAnchorname() {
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

    public int getLiveType() {
        return liveType;
    }

    public boolean isAudioRoom() {
        // Compares stype with exactly 1001, so any other value, including the default 0, gives
        // false.
        return stype == 1001;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public List<HallIP> getIp() {
        return ip;
    }

    public void setIp(List<HallIP> ip) {
        this.ip = ip;
    }

    public int getLivestate() {
        return livestate;
    }

    public void setLivestate(int livestate) {
        this.livestate = livestate;
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    public List<MicInfo> getMicInfo() {
        return micInfo;
    }

    public void setMicInfo(List<MicInfo> micInfo) {
        this.micInfo = micInfo;
    }

    public List<MicInfo> getHistroyInfo() {
        return histroyInfo;
    }

    public void setHistroyInfo(List<MicInfo> histroyInfo) {
        this.histroyInfo = histroyInfo;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }
}
