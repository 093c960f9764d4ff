package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of search_users.fcgi. Code 0 is success; -1 to -4 are server, parameter, sign and
 * balance failures.
 */
public class SearchUsersResult extends HttpResult<Object> {

    private List<SearchUserBean> list;

    public List<SearchUserBean> getList() {
        return list;
    }

    public void setList(List<SearchUserBean> list) {
        this.list = list;
    }

    public static class SearchUserBean {

        private long user_id;
        /**
         * URL-encoded nickname.
         */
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
