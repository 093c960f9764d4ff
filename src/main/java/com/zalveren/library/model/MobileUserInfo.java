/*
 * Carries one user's account and profile fields, and extends HttpResult with List<MobileUserInfo>
 * as its type argument, so the inherited part is typed to a list of this same class. Most values,
 * including height, weight, gender, income, latitude and longitude, are stored as strings, while
 * the is-prefixed flags and friendStatus are ints. Nothing converts, checks or derives any value,
 * so callers parse the strings themselves and must allow null strings and 0 ints for unset fields.
 */
package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * The type argument names this class itself, so the inherited part can be typed to a list of
 * MobileUserInfo instances.
 */
public class MobileUserInfo extends HttpResult<List<MobileUserInfo>> {

        /**
         * String here, while InfoBean keeps its fileseed as an int, so code moving values between
         * the two must convert.
         */
        private String fileseed;
        /**
         * Int code, 0 when unset; this class gives its values no meaning.
         */
        private int friendStatus;
        /**
         * Stored as a string, unlike the int gender of the UserProfile classes.
         */
        private String gender;
        private String grade;
        private String height;
        private String income;
        /**
         * Int flag, 0 when unset; the same holds for the isFollow, isFollowed, isLive, isReal and
         * isRole fields below.
         */
        private int isCancel;
        private int isFollow;
        private int isFollowed;
        private int isLive;
        private int isReal;
        private int isRole;
        private String job;
        /**
         * Kept as the raw string; no date parsing is done here.
         */
        private String last_time;
        /**
         * Coordinates as strings; any numeric use needs parsing, and a null or malformed value
         * must be handled by the caller.
         */
        private String latitude;
        private String longitude;
        private String marriage;
        private String nick_nm;
        /**
         * Stored as a string, so leading zeros and a plus sign survive unchanged.
         */
        private String phonenumber;
        private String property;
        private String user_birth;
        private String user_city;
        private String user_country;
        /**
         * String id, matching the string uid of InfoBean.
         */
        private String user_id;
        private String user_intro;
        private String user_province;
        private String weight;

        public String getFileseed() {
            return this.fileseed;
        }

        public int getFriendStatus() {
            return this.friendStatus;
        }

        public String getGender() {
            return this.gender;
        }

        public String getGrade() {
            return this.grade;
        }

        public String getHeight() {
            return this.height;
        }

        public String getIncome() {
            return this.income;
        }

        public int getIsCancel() {
            return this.isCancel;
        }

        public int getIsFollow() {
            return this.isFollow;
        }

        public int getIsFollowed() {
            return this.isFollowed;
        }

        public int getIsLive() {
            return this.isLive;
        }

        public int getIsReal() {
            return this.isReal;
        }

        public int getIsRole() {
            return this.isRole;
        }

        public String getJob() {
            return this.job;
        }

        public String getLast_time() {
            return this.last_time;
        }

        public String getLatitude() {
            return this.latitude;
        }

        public String getLongitude() {
            return this.longitude;
        }

        public String getMarriage() {
            return this.marriage;
        }

        public String getNick_nm() {
            return this.nick_nm;
        }

        public String getPhonenumber() {
            return this.phonenumber;
        }

        public String getProperty() {
            return this.property;
        }

        public String getUser_birth() {
            return this.user_birth;
        }

        public String getUser_city() {
            return this.user_city;
        }

        public String getUser_country() {
            return this.user_country;
        }

        public String getUser_id() {
            return this.user_id;
        }

        public String getUser_intro() {
            return this.user_intro;
        }

        public String getUser_province() {
            return this.user_province;
        }

        public String getWeight() {
            return this.weight;
        }

        public void setFileseed(String fileseed) {
            this.fileseed = fileseed;
        }

        public void setFriendStatus(int friendStatus) {
            this.friendStatus = friendStatus;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setIsCancel(int isCancel) {
            this.isCancel = isCancel;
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

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public void setIsRole(int isRole) {
            this.isRole = isRole;
        }

        public void setJob(String job) {
            this.job = job;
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

        public void setMarriage(String marriage) {
            this.marriage = marriage;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }

        public void setPhonenumber(String phonenumber) {
            this.phonenumber = phonenumber;
        }

        public void setProperty(String property) {
            this.property = property;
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
