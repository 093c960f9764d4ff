/*
 * Uses itself as HttpResult's type argument, so an instance can carry a nested ImageListEntity as
 * well as its own user_id and a list of key and token pairs.
 */
package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.io.Serializable;
import java.util.List;

public class ImageListEntity extends HttpResult<ImageListEntity> {

    private String user_id;
    private List<QntokenModel> qntoken;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public List<QntokenModel> getQntoken() {
        return qntoken;
    }

    public void setQntoken(List<QntokenModel> qntoken) {
        this.qntoken = qntoken;
    }

    /**
     * Each entry pairs a key String with a token String, returned exactly as stored. The class is
     * Serializable, so entries can be passed on their own.
     */
    public static class QntokenModel implements Serializable {

        private String key;
        private String token;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
