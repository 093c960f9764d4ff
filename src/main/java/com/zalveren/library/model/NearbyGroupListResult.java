package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of nearby_group_list.fcgi. Code 0 is success. The team fields of each group are not sent
 * by this call; callers fill them in from the NIM team data and the owner lookup.
 */
public class NearbyGroupListResult extends HttpResult<Object> {

    private List<GroupListBean> group_list;

    /**
     * True only for code 0; an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    public List<GroupListBean> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<GroupListBean> group_list) {
        this.group_list = group_list;
    }

    public static class GroupListBean {

        /**
         * The NIM team id.
         */
        private String group_id;
        private String manager_id;
        /**
         * URL-encoded group name.
         */
        private String group_nkname;
        /**
         * Filled in locally: membership, icon, member count, city and owner nickname.
         */
        private boolean isMyTeam;
        private String teamIcon;
        private int numbers;
        private String teamCity;
        private String ownerNickName;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getManager_id() {
            return manager_id;
        }

        public void setManager_id(String manager_id) {
            this.manager_id = manager_id;
        }

        public String getGroup_nkname() {
            return group_nkname;
        }

        public void setGroup_nkname(String group_nkname) {
            this.group_nkname = group_nkname;
        }

        public boolean isMyTeam() {
            return isMyTeam;
        }

        public void setMyTeam(boolean myTeam) {
            isMyTeam = myTeam;
        }

        public String getTeamIcon() {
            return teamIcon;
        }

        public void setTeamIcon(String teamIcon) {
            this.teamIcon = teamIcon;
        }

        public int getNumbers() {
            return numbers;
        }

        public void setNumbers(int numbers) {
            this.numbers = numbers;
        }

        public String getTeamCity() {
            return teamCity;
        }

        public void setTeamCity(String teamCity) {
            this.teamCity = teamCity;
        }

        public String getOwnerNickName() {
            return ownerNickName;
        }

        public void setOwnerNickName(String ownerNickName) {
            this.ownerNickName = ownerNickName;
        }
    }
}
