package com.zalveren.library.model;

import java.io.Serializable;

/**
 * Payload of userinfo/update: the Qiniu upload key and token. Instances are kept in WeakCache and
 * reused for later uploads.
 */
public class QnTokenEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private QntokenBean qntoken;

    public QntokenBean getQntoken() {
        return qntoken;
    }

    public void setQntoken(QntokenBean qntoken) {
        this.qntoken = qntoken;
    }

    public static class QntokenBean implements Serializable {

        private static final long serialVersionUID = 1L;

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
