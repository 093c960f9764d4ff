package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of the PHP userinfo/all call: code 1 on success and one entry per requested id in data.
 * Ids the server does not know are simply missing from the list.
 */
public class UserInfoAllResult extends HttpResult<List<UserInfoAllResult.UserInfoBean>> {

    public static class UserInfoBean {

        private String user_id;
        private String nick_nm;
        private String fileseed;
        private String user_birth;
        /**
         * 1 for male; any other value is shown as female.
         */
        private int gender;
        /**
         * 1 for a robot account.
         */
        private int isrobot;
        private int vip;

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

        public int getIsrobot() {
            return isrobot;
        }

        public void setIsrobot(int isrobot) {
            this.isrobot = isrobot;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
