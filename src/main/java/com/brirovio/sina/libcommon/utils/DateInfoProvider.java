package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.util.Calendar;

/**
 * Today's date, for the daily and monthly upload counters.
 */
public class DateInfoProvider {
    private static DateInfoProvider instance;

    public static synchronized DateInfoProvider getInstance() {
        if (instance == null) {
            instance = new DateInfoProvider();
        }
        return instance;
    }

    public DateInfo getDateInfo(Context context) {
        return new DateInfo(Calendar.getInstance());
    }
}
