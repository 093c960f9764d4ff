package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Answer of get_firend_list.fcgi. Code 0 is success; info is null or empty when there are no
 * friends.
 */
public class FriendListResult extends HttpResult<Object> {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One friend. The key is spelled firend_id, as the server sends it.
     */
    public static class InfoBean {

        private String firend_id;

        public String getFirend_id() {
            return firend_id;
        }

        public void setFirend_id(String firend_id) {
            this.firend_id = firend_id;
        }
    }
}
