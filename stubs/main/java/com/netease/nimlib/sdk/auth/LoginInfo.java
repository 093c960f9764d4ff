// Stand-in for the NetEase NIM SDK: an account and its token, for logging in.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private final String account;
    private final String token;
    private final String appKey;

    public LoginInfo(String account, String token) {
        this(account, token, null);
    }

    public LoginInfo(String account, String token, String appKey) {
        this.account = account;
        this.token = token;
        this.appKey = appKey;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    /** The app key of SDKOptions ("" if none was set) in the answer to a login. */
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String toString() {
        return "LoginInfo{account=" + account + "}";
    }
}
