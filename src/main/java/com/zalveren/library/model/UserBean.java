package com.zalveren.library.model;

/**
 * The author shown on a moment. The flags are ints where 1 means yes: isLive, isVip, isFollow and
 * isAnchor return the raw number, not a boolean.
 */
public class UserBean {

    private String user_id;
    private String nick_nm;
    private String fileseed;
    private String user_birth;
    /**
     * 1 for male; any other value is shown as female.
     */
    private int gender;
    private int vip;
    private int follow;
    private int isLive;
    private int isAnchor;

    public UserBean() {
    }

    public UserBean(String user_id) {
        this.user_id = user_id;
    }

    /**
     * A new instance with the same field values, so one author can be attached to several moments
     * and changed on one without touching the others.
     */
    public UserBean copy() {
        UserBean bean = new UserBean(user_id);
        bean.nick_nm = nick_nm;
        bean.fileseed = fileseed;
        bean.user_birth = user_birth;
        bean.gender = gender;
        bean.vip = vip;
        bean.follow = follow;
        bean.isLive = isLive;
        bean.isAnchor = isAnchor;
        return bean;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_nm() {
        return nick_nm;
    }

    public void setNick_nm(String nick_nm) {
        this.nick_nm = nick_nm;
    }

    public String getFileseed() {
        return fileseed;
    }

    public void setFileseed(String fileseed) {
        this.fileseed = fileseed;
    }

    public String getUser_birth() {
        return user_birth;
    }

    public void setUser_birth(String user_birth) {
        this.user_birth = user_birth;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Same value as getVip.
     */
    public int isVip() {
        return vip;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    /**
     * Same value as getFollow: 1 when the viewer follows this user.
     */
    public int isFollow() {
        return follow;
    }

    public int isLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int isAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }
}
