package com.zalveren.library.http;

import java.util.Map;

/**
 * Request signs of the C-server endpoints: the MD5 of the parameters sorted by key (each key
 * followed by its value), or of a string the caller joins itself.
 */
public final class HttpMD5 {

    private HttpMD5() {
    }

    /** The sign of the parameters; call it after every other parameter is in the map. */
    public static String getSign_C(Map<String, Object> params) {
        return SignUtil.signParams(params);
    }

    public static String getMD5(String origin) {
        return SignUtil.md5(origin);
    }
}
