package com.brirovio.sina.libcommon.zhiboentity;

/** The sign-in task list; SignItemInfo is one day's item of it. */
public class SignTaskInfo {

    public static class SignItemInfo {
    }
}
