package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of dynamic_msg_like_list.fcgi: one page of users who liked a moment. Code 0 is success;
 * num is the total like count, not the size of info.
 */
public class DynamicMsgLikeListResult extends HttpResult<Object> {

    private int num;
    private List<LikeBean> info;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<LikeBean> getInfo() {
        return info;
    }

    public void setInfo(List<LikeBean> info) {
        this.info = info;
    }

    public static class LikeBean {

        private String uid;
        /**
         * Like time; the first entry's value is the paging cursor for the next page.
         */
        private String date;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
