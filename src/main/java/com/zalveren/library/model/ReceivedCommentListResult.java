package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of personal_page_comment_list.fcgi: one page of comments the user received. Code 0 is
 * success.
 */
public class ReceivedCommentListResult extends HttpResult<Object> {

    /**
     * Paging cursor for the next request.
     */
    private int last_id;
    private List<CommentListBean> comment_list;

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

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentListBean> comment_list) {
        this.comment_list = comment_list;
    }

    public static class CommentListBean {

        /**
         * The commenting user.
         */
        private long user_id;
        private String nick_nm;
        private int fileseed;
        /**
         * Encoded comment text and its time in seconds.
         */
        private String comment;
        private long comment_tstamp;
        /**
         * Media url of the commented moment; empty for a text moment.
         */
        private String url;
        /**
         * Audit state; only 15 and 17 count as passed.
         */
        private int status;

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

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public long getComment_tstamp() {
            return comment_tstamp;
        }

        public void setComment_tstamp(long comment_tstamp) {
            this.comment_tstamp = comment_tstamp;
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
    }
}
