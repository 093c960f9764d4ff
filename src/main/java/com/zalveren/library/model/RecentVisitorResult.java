package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of visitor/getlist. Code 1 carries a page of visitors, code 2 means no more visitors.
 */
public class RecentVisitorResult extends HttpResult<RecentVisitorResult.DataBean> {

    public static class DataBean {

        /**
         * Total visitor count, independent of the size of info.
         */
        private int sum;
        private int vip;
        private List<VisitorBean> info;

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public List<VisitorBean> getInfo() {
            return info;
        }

        public void setInfo(List<VisitorBean> info) {
            this.info = info;
        }

        public static class VisitorBean {

            private String visitor_id;
            private String nick_nm;
            private String fileseed;
            /**
             * URL-encoded signature text.
             */
            private String user_intro;
            private String user_city;
            /**
             * Visit time; the first entry's value is the paging cursor for the next page.
             */
            private String dt;
            /**
             * Set locally, never sent by the server: true when the visitor is a friend or liked.
             */
            private boolean isMyLike;

            public String getVisitor_id() {
                return visitor_id;
            }

            public void setVisitor_id(String visitor_id) {
                this.visitor_id = visitor_id;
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

            public String getUser_intro() {
                return user_intro;
            }

            public void setUser_intro(String user_intro) {
                this.user_intro = user_intro;
            }

            public String getUser_city() {
                return user_city;
            }

            public void setUser_city(String user_city) {
                this.user_city = user_city;
            }

            public String getDt() {
                return dt;
            }

            public void setDt(String dt) {
                this.dt = dt;
            }

            public boolean isMyLike() {
                return isMyLike;
            }

            public void setMyLike(boolean myLike) {
                isMyLike = myLike;
            }
        }
    }
}
