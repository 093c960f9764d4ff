/*
 * Models a personal profile, grouping basic data, preference ranges, images, teams, moments, a CP
 * partner record, manager roles and many status flags. Nested types split the parts: ManagerInfo
 * and UserBase are static and can stand alone, while CPInfo and UserExt are inner classes tied to
 * an enclosing UserInfo. Most values, even numeric ones, are strings or int flags passed through
 * unchanged; only isVip, UserBase.getUid, UserBase.isMale and CPInfo.hasCpInfo derive anything
 * from them.
 */
package com.telnovia.live.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 个人资料
 */
public class UserInfo {

    /**
     * Basic profile data; null until set, so callers must check before use.
     */
    private UserBase base;
    private String customlabel;
    private String label;
    /**
     * Holds the min and max ranges and live location of the nested UserExt type.
     */
    private UserExt ext;
    /**
     * Raw lists: the element type is not fixed here, so readers must cast each item themselves.
     */
    private List imgs;
    private List teams;

    /**
     * Kept as text; no date parsing happens in this class.
     */
    private String expiry_dt;

    private int vip; // 0 不是vip 1 是vip

    private String vip_ctime;

    /**
     * Separate from the vip flag; nothing here keeps the level consistent with it.
     */
    private int vipLevel;

    private List moments;
    /**
     * Needs an enclosing UserInfo when built, since CPInfo is an inner class; hasCpInfo tells
     * whether it carries data.
     */
    private CPInfo cpinfo;
    /**
     * A string flag, unlike most other is-prefixed fields here, which are ints.
     */
    private String isFollow;// 是否关注
    private int isLive;// 是否开播
    private String inserest;// 标签兴趣
    private int isReal;// 是否实名认证
    private String grade; // 等级
    private String grade_base; // 等级说明
    private String roleGrade;// 观众等级
    private String roleGrade_base;// 观众等级说明
    private int isOldman;// 是否是老司机
    private String friendStatus; // 是否好友
    private List<ManagerInfo> managerinfo;// 管理员信息
    private int isBandPhone; // 是否绑定手机号
    private String phonenumber; // 手机号
    private int isRole;// 是否是爵位用户
    /**
     * Kept as text; no parsing is done here.
     */
    private String remain_time;

    public UserBase getBase() {
        return base;
    }

    public CPInfo getCpinfo() {
        return cpinfo;
    }

    public String getCustomlabel() {
        return customlabel;
    }

    /**
     * vip过期时间
     **/
    public String getExpiry_dt() {
        return expiry_dt;
    }

    public UserExt getExt() {
        return ext;
    }

    /**
     * 是否已添加好友
     **/
    public String getFriendStatus() {
        return friendStatus;
    }

    /**
     * Returns the grade text as stored; grade_base is a separate field and is not combined here.
     */
    public String getGrade() {
        return grade;
    }

    public String getGrade_base() {
        return grade_base;
    }

    /**
     * Raw list returned as stored, so its items come back as Object.
     */
    public List getImgs() {
        return imgs;
    }

    public String getInserest() {
        return inserest;
    }

    public int getIsBandPhone() {
        return isBandPhone;
    }

    /**
     * 是否已关注
     **/
    public String getIsFollow() {
        return isFollow;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getIsOldman() {
        return isOldman;
    }

    public int getIsReal() {
        return isReal;
    }

    /**
     * 是否爵位用户
     **/
    public int getIsRole() {
        return isRole;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes by the caller show up in this
     * object.
     */
    public List<ManagerInfo> getManagerinfo() {
        return managerinfo;
    }

    public List getMoments() {
        return moments;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getRemain_time() {
        return remain_time;
    }

    public String getRoleGrade() {
        return roleGrade;
    }

    public String getRoleGrade_base() {
        return roleGrade_base;
    }

    public List getTeams() {
        return teams;
    }

    /**
     * Raw int flag; isVip interprets it.
     */
    public int getVip() {
        return vip;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getVip_ctime() {
        return vip_ctime;
    }

    /**
     * Only the exact value 1 counts as vip; 0, 2 or any other value gives false.
     */
    public boolean isVip() {
        return getVip() == 1;
    }

    public void setBase(UserBase base) {
        this.base = base;
    }

    public void setCpinfo(CPInfo cpinfo) {
        this.cpinfo = cpinfo;
    }

    public void setCustomlabel(String customlabel) {
        this.customlabel = customlabel;
    }

    public void setExpiry_dt(String expiry_dt) {
        this.expiry_dt = expiry_dt;
    }

    public void setExt(UserExt ext) {
        this.ext = ext;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGrade_base(String grade_base) {
        this.grade_base = grade_base;
    }

    public void setImgs(List imgs) {
        this.imgs = imgs;
    }

    public void setInserest(String inserest) {
        this.inserest = inserest;
    }

    public void setIsBandPhone(int isBandPhone) {
        this.isBandPhone = isBandPhone;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setIsOldman(int isOldman) {
        this.isOldman = isOldman;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setIsRole(int isRole) {
        this.isRole = isRole;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Keeps the caller's list reference; later changes to that list are seen here.
     */
    public void setManagerinfo(List<ManagerInfo> managerinfo) {
        this.managerinfo = managerinfo;
    }

    public void setMoments(List moments) {
        this.moments = moments;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setRemain_time(String remain_time) {
        this.remain_time = remain_time;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public void setRoleGrade_base(String roleGrade_base) {
        this.roleGrade_base = roleGrade_base;
    }

    public void setTeams(List teams) {
        this.teams = teams;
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


    /**
     * Static, so it needs no enclosing UserInfo; its fields are package-private with no setters,
     * so they are filled only from this package or by reflection.
     */
    public static class ManagerInfo {
        /**
         * object_id : 高级群ID
         * user_id : 用户ID
         * level : 等级
         */
        String object_id;
        String type;
        String user_id;
        /**
         * level is 0 when absent.
         */
        int level;

        /**
         * Returns 0 when no level was set.
         */
        public int getLevel() {
            return level;
        }

        public String getObject_id() {
            return object_id;
        }

        public String getType() {
            return type;
        }

        public String getUser_id() {
            return user_id;
        }
    }

    /**
     * Static nested type for core profile data; values such as height, weight and income stay
     * strings, and only hasFigre and star are ints.
     */
    public static class UserBase {
        private String ctime;
        private String degree;
        private String fileseed;
        private String gender;
        private int hasFigre;
        private String height;
        private String income;
        private String job;
        private String live_city;
        private String live_country;
        private String live_province;
        private String marriage;
        private String nick_nm;
        private int star;// 星级
        private String user_birth;
        private String user_city;
        private String user_country;
        /**
         * Stored as text; getUid gives its numeric form.
         */
        private String user_id;
        private String user_intro;
        private String user_province;
        private String weight;
        private String yx_accid;

        /**
         * ctime stays text; no time parsing is done.
         */
        public String getCtime() {
            return ctime;
        }

        public String getDegree() {
            return degree;
        }

        public String getFileseed() {
            return fileseed;
        }

        public String getGender() {
            return gender;
        }

        /**
         * hasFigre is an int, not a boolean; no value is interpreted here.
         */
        public int getHasFigre() {
            return hasFigre;
        }

        public String getHeight() {
            return height;
        }

        public String getIncome() {
            return income;
        }

        public String getJob() {
            return job;
        }

        public String getLive_city() {
            return live_city;
        }

        public String getLive_country() {
            return live_country;
        }

        public String getLive_province() {
            return live_province;
        }

        public String getMarriage() {
            return marriage;
        }

        public String getNick_nm() {
            return nick_nm;
        }

        /**
         * 获取星级
         **/
        public int getStar() {
            return star;
        }

        /**
         * Parses user_id as a long; null, empty, non-numeric or out-of-range text makes
         * Long.parseLong throw and yields 0 instead, so "12345" gives 12345 and "abc" gives 0. A
         * result of 0 thus cannot tell an unparsable id from a real 0.
         */
        public long getUid() {
            try {
                return Long.parseLong(user_id);
            } catch (Exception e) {
                return 0L;
            }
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

        public String getUser_id() {
            return user_id;
        }

        public String getUser_intro() {
            return user_intro;
        }

        public String getUser_province() {
            return user_province;
        }

        public String getWeight() {
            return weight;
        }

        /**
         * Matches only the exact string "1"; values such as "01" or " 1" give false.
         */
        public boolean isMale() {
            // a missing gender counts as not male
            return "1".equals(gender);
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public void setFileseed(String fileseed) {
            this.fileseed = fileseed;
        }

        /**
         * Any string is accepted here; isMale reads it.
         */
        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHasFigre(int hasFigre) {
            this.hasFigre = hasFigre;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public void setLive_city(String live_city) {
            this.live_city = live_city;
        }

        public void setLive_country(String live_country) {
            this.live_country = live_country;
        }

        public void setLive_province(String live_province) {
            this.live_province = live_province;
        }

        public void setMarriage(String marriage) {
            this.marriage = marriage;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }

        public void setStar(int star) {
            this.star = star;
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

        /**
         * getUid re-parses the new value on each call, so no cached id goes stale.
         */
        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_intro(String user_intro) {
            this.user_intro = user_intro;
        }

        public void setUser_province(String user_province) {
            this.user_province = user_province;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }

    /**
     * Inner class, so each instance holds its enclosing UserInfo and can be built only through
     * one, for example userInfo.new CPInfo().
     */
    public class CPInfo {

        int fileseed;
        String nick_nm;
        int object_id;

        /**
         * fileseed here is an int, while UserBase keeps its own fileseed as a string.
         */
        public int getFileseed() {
            return fileseed;
        }

        public String getNick_nm() {
            return nick_nm;
        }

        public int getObject_id() {
            return object_id;
        }

        /**
         * True when either a nonzero object_id or a non-empty nick_nm is present; object_id 0 with
         * nick_nm "" or null gives false, while 0 with "abc" gives true.
         */
        public boolean hasCpInfo() {
            return object_id != 0 || !TextUtils.isEmpty(nick_nm);
        }

        public void setFileseed(int fileseed) {
            this.fileseed = fileseed;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }

        /**
         * Setting 0 leaves hasCpInfo to depend on nick_nm alone.
         */
        public void setObject_id(int object_id) {
            this.object_id = object_id;
        }
    }


    /**
     * Inner class like CPInfo; its min and max pairs are plain strings, and nothing checks that a
     * min is at or below its max.
     */
    public class UserExt {

        /**
         * These three live fields repeat the names of those in UserBase but hold separate values.
         */
        private String live_city;
        private String live_country;
        private String live_province;
        private String max_age;
        private String max_height;
        private String max_weight;
        private String min_age;
        private String min_degree;
        private String min_height;
        private String min_income;
        private String min_weight;

        public String getLive_city() {
            return live_city;
        }

        public String getLive_country() {
            return live_country;
        }

        public String getLive_province() {
            return live_province;
        }

        public String getMax_age() {
            return max_age;
        }

        public String getMax_height() {
            return max_height;
        }

        public String getMax_weight() {
            return max_weight;
        }

        public String getMin_age() {
            return min_age;
        }

        public String getMin_degree() {
            return min_degree;
        }

        public String getMin_height() {
            return min_height;
        }

        /**
         * Returned as text; callers must parse it to compare with income values.
         */
        public String getMin_income() {
            return min_income;
        }

        public String getMin_weight() {
            return min_weight;
        }

        public void setLive_city(String live_city) {
            this.live_city = live_city;
        }

        public void setLive_country(String live_country) {
            this.live_country = live_country;
        }

        public void setLive_province(String live_province) {
            this.live_province = live_province;
        }

        public void setMax_age(String max_age) {
            this.max_age = max_age;
        }

        public void setMax_height(String max_height) {
            this.max_height = max_height;
        }

        public void setMax_weight(String max_weight) {
            this.max_weight = max_weight;
        }

        /**
         * Accepts any string; no numeric or range check is done.
         */
        public void setMin_age(String min_age) {
            this.min_age = min_age;
        }

        public void setMin_degree(String min_degree) {
            this.min_degree = min_degree;
        }

        public void setMin_height(String min_height) {
            this.min_height = min_height;
        }

        public void setMin_income(String min_income) {
            this.min_income = min_income;
        }

        /**
         * Like the other setters, stores the value as given, null included.
         */
        public void setMin_weight(String min_weight) {
            this.min_weight = min_weight;
        }
    }

}
