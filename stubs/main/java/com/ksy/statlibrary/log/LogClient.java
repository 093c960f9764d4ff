package com.ksy.statlibrary.log;

import android.content.Context;

/**
 * Stand-in for the KSY streamer's statistics log client (com.ksyun, not served): a singleton that
 * holds the context it was given and sends nothing.
 */
public class LogClient {

    private static LogClient instance;

    private Context mContext;

    public static synchronized LogClient getInstance() {
        if (instance == null) {
            instance = new LogClient();
        }
        return instance;
    }
}
