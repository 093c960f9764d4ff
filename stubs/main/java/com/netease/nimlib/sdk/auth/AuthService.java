// Stand-in for the NetEase NIM SDK: logging in and out of the IM service.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /**
     * Succeeds with the account, token and app key when the token is the one registered for the
     * account (ImServer.registerAccount); fails with 302 otherwise. The account becomes the
     * logged-in one, replacing any other.
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
