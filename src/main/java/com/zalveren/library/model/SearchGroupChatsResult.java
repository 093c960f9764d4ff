package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of search_group_chats.fcgi. Code 0 is success and -4 a balance failure.
 */
public class SearchGroupChatsResult extends HttpResult<Object> {

    private List<SearchGroupBean> list;

    public List<SearchGroupBean> getList() {
        return list;
    }

    public void setList(List<SearchGroupBean> list) {
        this.list = list;
    }

    public static class SearchGroupBean {

        /**
         * The NIM team id.
         */
        private String groupid;
        /**
         * URL-encoded group name.
         */
        private String group_nkname;
        /**
         * The matching NIM team, set locally after the search; typed Object so this bean does not
         * depend on the message module. Transient, so Gson neither reads nor writes it.
         */
        private transient Object team;

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getGroup_nkname() {
            return group_nkname;
        }

        public void setGroup_nkname(String group_nkname) {
            this.group_nkname = group_nkname;
        }

        public Object getTeam() {
            return team;
        }

        public void setTeam(Object team) {
            this.team = team;
        }
    }
}
