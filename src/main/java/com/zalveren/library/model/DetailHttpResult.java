package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of moment/detail. Code 1 is success.
 */
public class DetailHttpResult extends HttpResult<DetailHttpResult.DetailModel> {

    public static class DetailModel {

        private MomentBean moment;
        /**
         * The moment's author, sent beside the moment rather than inside it.
         */
        private UserBean user;
        /**
         * Above 0 when the viewer liked the moment.
         */
        private int liked_count;
        private List<CommentsBean> comments;

        public MomentBean getMoment() {
            return moment;
        }

        public void setMoment(MomentBean moment) {
            this.moment = moment;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public int getLiked_count() {
            return liked_count;
        }

        public void setLiked_count(int liked_count) {
            this.liked_count = liked_count;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * A comment entry of the detail answer. Callers only collect these; comment content is
         * loaded through the comment list calls, so no fields are read here.
         */
        public static class CommentsBean {
        }
    }
}
