package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of personal_page_thumbup_list.fcgi: one page of likes on the user's moments. Code 0 is
 * success. Nicknames and avatar seeds come separately in base_info and are copied onto the
 * thumbup_list entries by the caller.
 */
public class PraiseListResult extends HttpResult<Object> {

    /**
     * Paging cursor for the next request.
     */
    private int last_id;
    private List<ThumbupListBean> thumbup_list;
    private List<BaseInfoBean> base_info;

    /**
     * True only for code 0; an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    public int getLast_id() {
        return last_id;
    }

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }

    public List<ThumbupListBean> getThumbup_list() {
        return thumbup_list;
    }

    public void setThumbup_list(List<ThumbupListBean> thumbup_list) {
        this.thumbup_list = thumbup_list;
    }

    public List<BaseInfoBean> getBase_info() {
        return base_info;
    }

    public void setBase_info(List<BaseInfoBean> base_info) {
        this.base_info = base_info;
    }

    public static class ThumbupListBean {

        /**
         * The liked moment and the user who liked it.
         */
        private long c_id;
        private long user_id;
        /**
         * Like time in seconds.
         */
        private long thumbup_tstamp;
        private String url;
        /**
         * Audit state of the moment; only 15 and 17 count as passed.
         */
        private int status;
        /**
         * Not sent in thumbup_list; copied from base_info by the caller.
         */
        private String nick_nm;
        private int fileseed;

        public long getC_id() {
            return c_id;
        }

        public void setC_id(long c_id) {
            this.c_id = c_id;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public long getThumbup_tstamp() {
            return thumbup_tstamp;
        }

        public void setThumbup_tstamp(long thumbup_tstamp) {
            this.thumbup_tstamp = thumbup_tstamp;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getNick_nm() {
            return nick_nm;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }

        public int getFileseed() {
            return fileseed;
        }

        public void setFileseed(int fileseed) {
            this.fileseed = fileseed;
        }
    }

    /**
     * Nickname and avatar seed of one user in the page, matched on user_id.
     */
    public static class BaseInfoBean {

        private long user_id;
        private String nick_nm;
        private int fileseed;

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getNick_nm() {
            return nick_nm;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }

        public int getFileseed() {
            return fileseed;
        }

        public void setFileseed(int fileseed) {
            this.fileseed = fileseed;
        }
    }
}
