// Stand-in for the NetEase NIM SDK: UserService on the in-process IM stand-in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public final class UserServiceImpl implements UserService {
    private final ImServer server = ImServer.get();

    @Override
    public NimUserInfo getUserInfo(String account) {
        return server.userInfo(account);
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = server.userInfo(account);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }
}
