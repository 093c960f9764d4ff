package com.brirovio.sina.libcommon.utils;

/**
 * The local user's talk status in the room: limit 1 means the user's messages are limited (they
 * count as spam unless the user is high-level).
 */
public class StatusHolder {
    private static final StatusHolder INSTANCE = new StatusHolder();
    private int limit;

    public static StatusHolder getInstance() {
        return INSTANCE;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
