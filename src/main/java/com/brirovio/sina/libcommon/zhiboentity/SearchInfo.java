package com.brirovio.sina.libcommon.zhiboentity;

/** The answer of a user search; each user found is a UserInfo. */
public class SearchInfo {

    public static class UserInfo {
    }
}
