package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of moment/my. Code 1 is success. The author is sent once in user rather than on each
 * moment; the caller copies it onto the moments.
 */
public class MyMomentHttpResult extends HttpResult<MyMomentHttpResult.MyMomentModel> {

    public static class MyMomentModel {

        /**
         * Paging cursor sent as maxId with the next request.
         */
        private int maxId;
        private UserBean user;
        private List<MomentBean> moments;

        public int getMaxId() {
            return maxId;
        }

        public void setMaxId(int maxId) {
            this.maxId = maxId;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<MomentBean> getMoments() {
            return moments;
        }

        public void setMoments(List<MomentBean> moments) {
            this.moments = moments;
        }
    }
}
