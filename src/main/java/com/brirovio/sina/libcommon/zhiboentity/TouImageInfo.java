package com.brirovio.sina.libcommon.zhiboentity;

/** The avatar upload's answer: code "1" on success, with the user's new photo number. */
public class TouImageInfo {
    public String code;
    public Data data;

    public static class Data {
        public String photo_num;
    }
}
