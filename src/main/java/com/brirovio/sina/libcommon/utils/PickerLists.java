/*
 * Builds the string lists shown in picker wheels: half-hour time slots, and day, month and year
 * labels. It also finds an item's position and checks for leap years. Day, month and year labels
 * are a number followed by a localized suffix from the given Context, so their text varies with
 * the locale.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @func:选择器的列表 静态方法，每个选择器类别一个静态的方法，生成相应的数据列表
 */
public class PickerLists {
    /**
     * 起止时间带分钟的，第一个是6:00 每小时插入00 和 30 分钟
     *
     * @return 6:00-18:00
     */
    public static List<String> getTimeSlots() {
        List<String> list = new ArrayList<>();
        // Starts one below 6 because the first pass (i = 0, even) increments it before use.
        int hourLater = 5;

        for (int i = 0; i < 25; i++) {
            String minute = "30";

            // Even passes start a new hour at ":00" and odd passes reuse it with ":30": i = 0
            // gives "6:00", i = 1 gives "6:30", and i = 24 reaches "18:00", 25 items in all. Hours
            // are not zero-padded.
            if (i % 2 == 0) {
                hourLater++;
                minute = "00";
            }

            String time = hourLater + ":" + minute;
            list.add(time);
        }

        return list;
    }

    /**
     * 午后时间带分钟的，第一个是13:00 每小时插入00 和 30 分钟
     *
     * @return "13:00", "13:30", "14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30", "18:00"
     */
    public static List<String> getLateTimeSlots() {
        List<String> list = new ArrayList<>();
        int hourLater = 12;

        // Eleven passes from hour 12 give 13:00 through 18:00.
        for (int i = 0; i < 11; i++) {
            String minute = "30";

            if (i % 2 == 0) {
                hourLater++;
                minute = "00";
            }

            String time = hourLater + ":" + minute;
            list.add(time);
        }

        return list;
    }

    public static List<String> getDays30(Context context) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            list.add(i + context.getString(R.string.day));
        }

        return list;
    }

    public static List<String> getDays31(Context context) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            list.add(i + context.getString(R.string.day));
        }

        return list;
    }

    public static List<String> getMonths(Context context) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(i + context.getString(R.string.month));
        }

        return list;
    }

    public static List<String> getYears(Context context) {
        List<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // Builds labels newest first, from the current year back to 99 years earlier.
        for (int i = 0; i < 100; i++) {
            list.add((year - i) + context.getString(R.string.year));
        }

        List<String> ascendingList = new ArrayList<>();
        ascendingList.addAll(list);

        // Overwrites position i with list element 99 - i, so the result runs from oldest to
        // newest; remove and add at the same index keep the size at 100.
        for (int i = 0; i < 100; i++) {
            ascendingList.remove(i);
            ascendingList.add(i, list.get(99 - i));
        }

        return ascendingList;
    }

    public static int indexOf(List<String> list, String key) {
        int index = -1;

        // Does not stop at the first match, so it returns the index of the last equal entry, or -1
        // when none matches; a null key throws.
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i))) {
                index = i;
            }
        }

        return index;
    }

    public static List<String> getDays29(Context context) {
        List<String> list = new ArrayList<>();

        for (int i = 1; i <= 29; i++) {
            list.add(i + context.getString(R.string.day));
        }

        return list;
    }

    public static List<String> getDays28(Context context) {
        List<String> list = new ArrayList<>();

        for (int i = 1; i <= 28; i++) {
            list.add(i + context.getString(R.string.day));
        }

        return list;
    }

    public static boolean isLeapYear(String year) {
        try {
            int y = Integer.parseInt(year);
            // Gregorian rule: 2000 and 2024 are leap years, 1900 is not. Text that is not a plain
            // integer, such as a label with a suffix, returns false.
            return y % 4 == 0 && y % 100 != 0 || y % 400 == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
