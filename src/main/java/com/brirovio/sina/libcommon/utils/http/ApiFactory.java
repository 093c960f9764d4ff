package com.brirovio.sina.libcommon.utils.http;

import okhttp3.OkHttpClient;

/**
 * The live module's shared OkHttp client; callers derive their own settings from it with
 * newBuilder().
 */
public class ApiFactory {

    private static OkHttpClient httpClient;

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }
}
