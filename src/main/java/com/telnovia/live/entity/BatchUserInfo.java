/*
 * User profile data holder with getters and setters for snake_case server fields, plus a nested
 * CPInfo. Most accessors return fields as stored, but several derive values. getAge computes an
 * age from the birth year, and getCpRelation checks the CPInfo. getIncome clamps the income level,
 * getIsReal tests the phone number length, and isMale tests the gender code. None of these derived
 * getters lets an exception escape; bad or missing input falls back to 0 or false.
 */
package com.telnovia.live.entity;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

public class BatchUserInfo {
    private String grade_base;
    private int isrobot;
    private String latitude;   //纬度
    private String user_birth;     //出生日期(类似2015-12-20)
    private String expiry_dt;  //到期日期
    private String user_country;//国家
    private String user_city;
    private String grade;
    private String user_intro; //介绍
    /**
     * Read through getIncome, which keeps it within 0 to 6.
     */
    private int income;    //收入水平
    private String nick_nm;    //用户昵称
    private int friendStatus;
    /**
     * May be null; getCpRelation treats null the same as an object_id of 0.
     */
    private CPInfo cpinfo;
    private long user_id;     //用户ID
    private int height;    //身高
    private int fileseed;
    private int gender;    //性别
    private String phonenumber;    //手机
    private int isOldman;
    private String vip_ctime;
    private int vip;
    private int isFollow;
    private String last_time;  //最后登陆时间
    private int vipLevel;
    private String user_province;
    private String yx_accid;
    private String roleGrade;
    private String longitude; //经度
    private String roleGrade_base;
    private String isRole;
    private int isFollowed;

    private List<UserInfo.ManagerInfo> managerinfo;
    private int isLive;

    public int getAge() {
        // Takes the text before the first dash of user_birth as the year and counts the current
        // calendar year as well, so a birth year 30 years before the current one gives 31. An
        // empty or null value returns 0, and a non-numeric year is caught and also returns 0.
        try {
            if (!TextUtils.isEmpty(getUser_birth())) {
                String[] array = getUser_birth().split("-");
                int birthYear = Integer.parseInt(array[0]);
                return Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True only when a CPInfo exists and its object_id is non-zero.
     */
    public boolean getCpRelation() {
        if (null == getCpinfo()) {
            return false;
        }
        if (0 == getCpinfo().getObject_id()) {
            return false;
        }

        return true;
    }

    public CPInfo getCpinfo() {
        return cpinfo;
    }

    public String getExpiry_dt() {
        return expiry_dt;
    }

    public int getFileseed() {
        return fileseed;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public int getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    public String getGrade_base() {
        return grade_base;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Clamps into 0..6 and writes the clamped value back, so a stored 9 becomes 6 and -2 becomes 0
     * in the field itself; setIncome stores values unclamped until the next read.
     */
    public int getIncome() {
        if (income < 0) income = 0;
        if (income > 6) income = 6;
        return income;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getIsOldman() {
        return isOldman;
    }

    public boolean getIsReal() {
        // True only for a phone number longer than 10 characters; 11 characters gives true, while
        // 10 or fewer, empty or null give false.
        if (TextUtils.isEmpty(getPhonenumber()) || getPhonenumber().length() <= 10) {
            return false;
        }
        return true;
    }

    public String getIsRole() {
        return isRole;
    }

    public int getIsrobot() {
        return isrobot;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<UserInfo.ManagerInfo> getManagerinfo() {
        return managerinfo;
    }

    public String getNick_nm() {
        return nick_nm;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getRoleGrade() {
        return roleGrade;
    }

    public String getRoleGrade_base() {
        return roleGrade_base;
    }

    public String getUser_birth() {
        return user_birth;
    }

    public String getUser_city() {
        return user_city;
    }

    public String getUser_country() {
        return user_country;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_intro() {
        return user_intro;
    }

    public String getUser_province() {
        return user_province;
    }

    public int getVip() {
        return vip;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getVip_ctime() {
        return vip_ctime;
    }

    public String getYx_accid() {
        return yx_accid;
    }


    public boolean isMale() {
        // Gender 1 is male; any other code, including the default 0, is not.
        return getGender() == 1;
    }

    public void setCpinfo(CPInfo cpinfo) {
        this.cpinfo = cpinfo;
    }

    public void setExpiry_dt(String expiry_dt) {
        this.expiry_dt = expiry_dt;
    }

    public void setFileseed(int fileseed) {
        this.fileseed = fileseed;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGrade_base(String grade_base) {
        this.grade_base = grade_base;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setIsOldman(int isOldman) {
        this.isOldman = isOldman;
    }

    public void setIsRole(String isRole) {
        this.isRole = isRole;
    }

    public void setIsrobot(int isrobot) {
        this.isrobot = isrobot;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setManagerinfo(List<UserInfo.ManagerInfo> managerinfo) {
        this.managerinfo = managerinfo;
    }

    public void setNick_nm(String nick_nm) {
        this.nick_nm = nick_nm;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public void setRoleGrade_base(String roleGrade_base) {
        this.roleGrade_base = roleGrade_base;
    }

    public void setUser_birth(String user_birth) {
        this.user_birth = user_birth;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public void setUser_country(String user_country) {
        this.user_country = user_country;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_intro(String user_intro) {
        this.user_intro = user_intro;
    }

    public void setUser_province(String user_province) {
        this.user_province = user_province;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVip_ctime(String vip_ctime) {
        this.vip_ctime = vip_ctime;
    }

    public void setYx_accid(String yx_accid) {
        this.yx_accid = yx_accid;
    }

    /**
     * Partner details; an object_id of 0 is what getCpRelation reads as no relation.
     */
    public static class CPInfo {

        private int fileseed;

        private String nick_nm;

        private long object_id;

        public int getFileseed() {
            return fileseed;
        }

        public void setFileseed(int fileseed) {
            this.fileseed = fileseed;
        }

        public String getNick_nm() {
            return nick_nm;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }

        public long getObject_id() {
            return object_id;
        }

        public void setObject_id(long object_id) {
            this.object_id = object_id;
        }

    }

}
