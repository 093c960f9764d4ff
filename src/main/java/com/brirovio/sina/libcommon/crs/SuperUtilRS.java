package com.brirovio.sina.libcommon.crs;

import java.util.List;

/**
 * The super-admin tool's answer (5695). result1 carries type 2 (the stream url) or type 4 (the
 * app and room info); result2 carries type 7 (the user's IP list).
 */
public class SuperUtilRS {
    public static final int CRS_MSG = 5695;

    public Result1 result1;
    public Result2 result2;

    /** The type of whichever result the answer carries, result1's first. */
    public int getType() {
        if (result1 != null) {
            return result1.type;
        }
        return result2 != null ? result2.type : 0;
    }

    public static class Result1 {
        public int type;
        public String url;
        public ResultForUtil data;

        public static class ResultForUtil {
            public String appinfo;
            public String nettype;
            public String roomip;
            public String ngburl;
        }
    }

    public static class Result2 {
        public int type;
        public List<String> data;
    }
}
