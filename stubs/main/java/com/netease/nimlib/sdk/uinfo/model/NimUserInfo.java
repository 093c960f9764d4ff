// Stand-in for the NetEase NIM SDK: a user's profile as the IM service keeps it.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.io.Serializable;

public interface NimUserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();

    /** "yyyy-MM-dd", or null. */
    String getBirthday();

    GenderEnum getGenderEnum();
}
