// Stand-in for the NetEase NIM SDK: AuthService on the in-process IM stand-in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class AuthServiceImpl implements AuthService {
    private final ImServer server = ImServer.get();

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return ImFuture.of(() -> server.login(info));
    }

    @Override
    public void logout() {
        server.logout();
    }
}
