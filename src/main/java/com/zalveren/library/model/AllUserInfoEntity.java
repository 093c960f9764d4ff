/*
 * Holds one user record as plain fields with a getter and setter for each, and no logic beyond
 * storing and returning values. Text values such as the id, nickname, birth date, location names,
 * coordinates, gender, income and height are kept as Strings. Grades and the follow, friend, role,
 * real, robot and live markers are kept as ints. The getters return exactly what the setters
 * stored, with no decoding or conversion. Because the class is also its own list payload through
 * HttpResult, one type serves both as the response envelope and as each element inside it.
 */
package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * The type argument is List<AllUserInfoEntity>, so an instance can carry HttpResult's inherited
 * parts plus a list of further instances of this same class. Each element of that list also
 * inherits those parts, which are simply left at their defaults when unused.
 */
public class AllUserInfoEntity extends HttpResult<List<AllUserInfoEntity>> {

    /**
     * The user id is text, not a number, so compare two ids with equals() rather than ==, and
     * parse them explicitly wherever arithmetic is needed.
     */
    private String user_id;
    private String yx_accid;
    private String nick_nm;
    private String user_birth;
    private String user_intro;
    private String user_province;
    private String user_country;
    private String user_city;
    /**
     * Every int field starts at 0 and every String field at null until its setter runs. A value
     * that was never set therefore reads back as 0 or null, which callers cannot tell apart from a
     * real 0.
     */
    private int grade;
    private String last_time;
    /**
     * isFollow, isFollowed, isFriend and friendStatus are stored independently. No setter here
     * updates any of the others, so keeping them consistent is up to whoever fills the object.
     */
    private int isFollow;
    private int isFollowed;
    private int isRole;
    private int roleGrade;
    private int isOldman;
    private String gender;
    private String income;
    private String height;
    private int isFriend;
    private String fileseed;
    /**
     * Latitude and longitude stay as Strings. A malformed value passes through unchanged and only
     * fails where a caller parses it into a number.
     */
    private String latitude;
    private String longitude;
    private int friendStatus;
    private int isReal;
    /**
     * roleGrade_base and grade_base sit beside roleGrade and grade as separate fields. Nothing in
     * this class derives one from the other.
     */
    private int roleGrade_base;
    private int isrobot;
    private int grade_base;
    private int isLive;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getYx_accid() {
        return yx_accid;
    }

    public void setYx_accid(String yx_accid) {
        this.yx_accid = yx_accid;
    }

    public String getNick_nm() {
        return nick_nm;
    }

    public void setNick_nm(String nick_nm) {
        this.nick_nm = nick_nm;
    }

    public String getUser_birth() {
        return user_birth;
    }

    public void setUser_birth(String user_birth) {
        this.user_birth = user_birth;
    }

    public String getUser_intro() {
        return user_intro;
    }

    public void setUser_intro(String user_intro) {
        this.user_intro = user_intro;
    }

    public String getUser_province() {
        return user_province;
    }

    public void setUser_province(String user_province) {
        this.user_province = user_province;
    }

    public String getUser_country() {
        return user_country;
    }

    public void setUser_country(String user_country) {
        this.user_country = user_country;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getIsRole() {
        return isRole;
    }

    public void setIsRole(int isRole) {
        this.isRole = isRole;
    }

    public int getRoleGrade() {
        return roleGrade;
    }

    public void setRoleGrade(int roleGrade) {
        this.roleGrade = roleGrade;
    }

    public int getIsOldman() {
        return isOldman;
    }

    public void setIsOldman(int isOldman) {
        this.isOldman = isOldman;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public String getFileseed() {
        return fileseed;
    }

    public void setFileseed(String fileseed) {
        this.fileseed = fileseed;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public int getRoleGrade_base() {
        return roleGrade_base;
    }

    public void setRoleGrade_base(int roleGrade_base) {
        this.roleGrade_base = roleGrade_base;
    }

    public int getIsrobot() {
        return isrobot;
    }

    public void setIsrobot(int isrobot) {
        this.isrobot = isrobot;
    }

    public int getGrade_base() {
        return grade_base;
    }

    public void setGrade_base(int grade_base) {
        this.grade_base = grade_base;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }
}
