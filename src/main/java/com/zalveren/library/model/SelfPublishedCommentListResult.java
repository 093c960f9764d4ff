package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of self_published_comment_list.fcgi: one page of comments the user wrote, each with the
 * moment it was written on. Code 0 is success.
 */
public class SelfPublishedCommentListResult extends HttpResult<Object> {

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
         * The author of the commented moment, with the moment's encoded text, type and media.
         */
        private long user_id;
        private String pub_nick_nm;
        private String content;
        /**
         * Moment type; 2 and 3 carry a media url.
         */
        private int type;
        private String url;
        /**
         * The user's encoded comment and its time in seconds.
         */
        private String comment;
        private long pub_tstamp;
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

        public String getPub_nick_nm() {
            return pub_nick_nm;
        }

        public void setPub_nick_nm(String pub_nick_nm) {
            this.pub_nick_nm = pub_nick_nm;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public long getPub_tstamp() {
            return pub_tstamp;
        }

        public void setPub_tstamp(long pub_tstamp) {
            this.pub_tstamp = pub_tstamp;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
