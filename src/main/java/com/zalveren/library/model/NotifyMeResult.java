package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of personal_page_at_list.fcgi: one page of moments that mention the user. Code 0 is
 * success. Nicknames and avatar seeds come separately in base_info and are copied onto the
 * at_list entries by the caller.
 */
public class NotifyMeResult extends HttpResult<Object> {

    /**
     * Paging cursor for the next request.
     */
    private int last_id;
    private List<AtListBean> at_list;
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

    public List<AtListBean> getAt_list() {
        return at_list;
    }

    public void setAt_list(List<AtListBean> at_list) {
        this.at_list = at_list;
    }

    public List<BaseInfoBean> getBase_info() {
        return base_info;
    }

    public void setBase_info(List<BaseInfoBean> base_info) {
        this.base_info = base_info;
    }

    public static class AtListBean {

        /**
         * The moment id and the id of the user who mentioned.
         */
        private long c_id;
        private long transmit_uid;
        /**
         * Mention time in seconds.
         */
        private long transmit_tstamp;
        /**
         * URL-encoded moment text and its media url.
         */
        private String content;
        private String url;
        /**
         * Audit state; only 15 and 17 count as passed.
         */
        private int status;
        /**
         * Not sent in at_list; copied from base_info by the caller.
         */
        private String nick_nm;
        private int fileseed;

        public long getC_id() {
            return c_id;
        }

        public void setC_id(long c_id) {
            this.c_id = c_id;
        }

        public long getTransmit_uid() {
            return transmit_uid;
        }

        public void setTransmit_uid(long transmit_uid) {
            this.transmit_uid = transmit_uid;
        }

        public long getTransmit_tstamp() {
            return transmit_tstamp;
        }

        public void setTransmit_tstamp(long transmit_tstamp) {
            this.transmit_tstamp = transmit_tstamp;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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
     * Nickname and avatar seed of one user in the page, matched on user_id == transmit_uid.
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
