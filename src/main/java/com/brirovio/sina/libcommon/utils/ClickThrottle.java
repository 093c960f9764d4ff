package com.brirovio.sina.libcommon.utils;

import android.os.SystemClock;

/**
 * Drops repeated clicks: a click within the interval of the last accepted one is too frequent.
 */
public class ClickThrottle {
    private final long intervalMs;
    private long lastClick = -1;

    public ClickThrottle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean isTooFrequent() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick >= 0 && now - lastClick < intervalMs) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
