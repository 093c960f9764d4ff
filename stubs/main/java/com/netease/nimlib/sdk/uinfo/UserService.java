// Stand-in for the NetEase NIM SDK: users' profiles (set on the server side, ImServer.setUserInfo).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** null for an account with no profile. */
    NimUserInfo getUserInfo(String account);

    /** The profiles there are among the accounts. */
    List<NimUserInfo> getUserInfoList(List<String> accounts);
}
