package com.brirovio.sina.libcommon.utils;

import java.util.Calendar;

/**
 * A calendar day: year, month (1-12) and day of month.
 */
public class DateInfo {
    private final int year;
    private final int month;
    private final int day;

    public DateInfo(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
