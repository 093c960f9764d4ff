/*
 * Converts between epoch milliseconds, date strings and calendar fields, and derives ages, zodiac
 * sign indexes and relative "time ago" labels from them. The year, month, day, hour, minute and
 * second getters format the instant with formatDateTime in the default time zone. They then cut
 * fixed character ranges out of the "yyyy-MM-dd HH:mm:ss" text, so they all depend on that layout.
 * Parsers catch parse failures and return a fallback value (0, null or the current time) instead
 * of throwing. Each call builds its own SimpleDateFormat, so no formatter state is shared between
 * calls. The birthday helpers read AppKernelManager.localUser and fall back to 0 when it is null.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @func:日期格式转换工具类
 */
public class DateUtils {

    /**
     * 12个星座的名字
     */
    private static int[] constellationNameIds = {R.string.date_start_1, R.string.date_start_2,
            R.string.date_start_3, R.string.date_start_4, R.string.date_start_5, R.string.date_start_6, R.string.date_start_7,
            R.string.date_start_8, R.string.date_start_9, R.string.date_start_10, R.string.date_start_11, R.string.date_start_12};

    /**
     * @return 按本地用户生日计算的年龄
     */
    public static int getBirthConstellation(){
        // The result is the current year minus the birth year, so with no local user (year 0) it
        // equals the current year.
        return getAgeByYear(getBirthYear(),getBirthMonth(),getBirthDay());
    }

    public static int getBirthDay(){
        // Each birthday getter returns 0 when no local user is loaded, so callers must treat 0 as
        // missing.
        if (AppKernelManager.localUser != null) {
            return (int) AppKernelManager.localUser.getMbyBirthdayDay();
        }
        return 0;
    }

    public static int getBirthMonth() {
        if (AppKernelManager.localUser != null) {
            return (int) AppKernelManager.localUser.getMbyBirthdayMonth();
        }
        return 0;
    }

    public static int getBirthYear() {
        if (AppKernelManager.localUser != null) {
            return AppKernelManager.localUser.getMwBirthdayYear();
        }
        return 0;
    }

    public static Date parseDate(String birthday) {
        try {
            // Default locale; any exception is printed and turns into a null result, which
            // getAgeByBirthday maps to age 0.
            return new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int getHour(long time) {
        String sTime = formatDateTime(time);

        // Characters 11-13 of "yyyy-MM-dd HH:mm:ss" are the 24-hour hour, so a time of 14:07:09
        // gives 14.
        return Integer.parseInt(sTime.substring(11, 13));
    }

    public static long parseDateTimeMillis(String dataTime) {
        try {
            // Text without the ".SSS" part fails this pattern; any failure returns 0, so a 0
            // result can mean either failure or the epoch itself.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    .parse(dataTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * @param time 毫秒seconds
     * @return 分钟
     */
    public static int getMinute(long time) {
        String sTime = formatDateTime(time);

        // Characters 14-16 of the formatted text are the minutes.
        return Integer.parseInt(sTime.substring(14, 16));
    }

    /**
     * @param time 毫秒seconds
     * @return 月份
     */
    public static int getMonth(long time) {
        String sTime = DateUtils.formatDateTime(time);

        // Characters 5-7 hold the month as 01-12, parsed to 1-12, unlike Date.getMonth, which
        // counts from 0.
        return Integer.parseInt(sTime.substring(5, 7));
    }

    /**
     * @param time 毫秒seconds
     * @return 秒
     */
    public static int getSecond(long time) {
        String sTime = DateUtils.formatDateTime(time);

        // Characters 17-19 hold the seconds.
        return Integer.parseInt(sTime.substring(17, 19));
    }

    public static long toSeconds(long time) {
        // Divides by 1000 as a float and rounds half up to whole seconds: 1499 ms gives 1.499 and
        // rounds to 1, 1500 ms rounds to 2, and 400 ms rounds to 0.
        long tempTime = (long) new BigDecimal(time / 1000f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        // Any value that rounds to 0 is raised to 1, so durations under half a second still report
        // one second.
        if (tempTime == 0) {
            tempTime = 1l;
        }

        return tempTime;
    }

    /**
     * @param timeInMills Date.gettTime()
     * @return 精确到日的时间，中文风格
     */
    public static String formatDateCn(long timeInMills) {
        Date d = new Date(timeInMills);
        // Same pattern as formatDate but with the CHINA locale; the time zone is still the default
        // one.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        return formatter.format(d);
    }

    /**
     * @param time 毫秒seconds
     * @return 年份
     */
    public static int getYear(long time) {
        String sTime = formatDateTime(time);

        // The first four characters are the year.
        return Integer.parseInt(sTime.substring(0, 4));
    }

    public static final String formatDate(long timeInMills) {
        Date d = new Date(timeInMills);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(d);
    }

    public static final String formatHourMinute(long timeInMills) {
        Date d = new Date(timeInMills);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        return formatter.format(d);
    }


    /**
     * Produces the same text as formatDate.
     */
    public static final String formatDateOnly(long timeInMills) {
        Date d = new Date(timeInMills);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(d);
    }

    public static final String formatDateMinute(long timeInMills) {
        Date d = new Date(timeInMills);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return formatter.format(d);
    }

    /**
     * @param time 毫秒seconds
     * @return 年-月-日 时:分:秒
     */
    public static final String formatDateTime(long time) {
        Date d = new Date(time);

        // getYear, getMonth, getDayOfMonth, getHour, getMinute and getSecond slice this layout by
        // fixed offsets, so changing it breaks all of them.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        return formatter.format(d);
    }

    public static boolean isSameDay(long time1, long time2) {
        // Each time is formatted three times. Comparison is by local calendar date, so two
        // instants an hour apart on either side of local midnight are different days.
        return getYear(time1) == getYear(time2)
                && getMonth(time1) == getMonth(time2)
                && getDayOfMonth(time1) == getDayOfMonth(time2);
    }

    public static int getAgeByBirthday(String birthday) {
        Date d = parseDate(birthday);
        if (d == null) {
            return 0;
        }

        // Date.getYear counts from 1900, so 1900 is added back; getMonth here counts from 0,
        // unlike getMonth(long) in this class.
        return getAgeByYear(d.getYear() + 1900, d.getMonth(), d.getDate());
    }

    /**
     * @return 星座下标，对应constellationNameIds
     */
    public static int getConstellation(long birthday) {
        // Month and day come from the local date of the instant, e.g. an instant on March 25 gives
        // month 3, day 25 and index 0.
        return computeConstellation(getMonth(birthday), getDayOfMonth(birthday));
    }

    /**
     * @return 月中的日，从1开始
     */
    public static int getDayOfMonth(long time) {
        String sTime = formatDateTime(time);

        // Characters 8-10 hold the day of month.
        return Integer.parseInt(sTime.substring(8, 10));
    }

    /**
     * @return 时:分
     */
    public static String formatTime(long timeInMills) {
        Date d = new Date(timeInMills);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);

        return formatter.format(d);
    }

    /**
     * 年-月-日
     */
    public static long parseChineseDayMillis(String datetime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // A ParseException is printed and 0 is returned.
            return formatter.parse(datetime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0L;
    }

    public static long parseDayMillis(String dayTime) {
        try {
            // Same pattern as parseChineseDayMillis but in the default locale and catching every
            // exception, so any failure gives 0.
            return new SimpleDateFormat("yyyy-MM-dd").
                    parse(dayTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static int getAgeFromDate(Date date) {
        Calendar currentCal = Calendar.getInstance();

        // Subtracts calendar years only; date is dereferenced directly, so it must not be null.
        return currentCal.get(Calendar.YEAR) - (date.getYear() + 1900);
    }

    public static int getAgeOf(long birthday) {
        Date date = new Date(birthday);

        // Converts the millisecond birthday to a local Date first; a birthday in the current year
        // gives 0.
        return DateUtils.getAgeByYear(date.getYear() + 1900, date.getMonth(), date.getDate());
    }

    public static String formatMonthDayTime(long timeInMills) {
        // Two-digit month and day with 24-hour time and no year; the relative-time formatters use
        // it for older times within the current year.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        return formatter.format(new Date(timeInMills));
    }

    public static int getConstellationOf(String birthdayTime) {
        // Parses the string twice. A failed parse gives 0, so the sign then comes from the local
        // date of the epoch instant.
        return computeConstellation(getMonth(parseDayMillis(birthdayTime)),
                getDayOfMonth(parseDayMillis(birthdayTime)));
    }

    public static long parseTimestamp(String gtc) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        Date date;

        try {
            // nullToEmpty turns null into "", which fails to parse and so takes the ParseException
            // path below.
            date = sdf.parse(nullToEmpty(gtc));

        } catch (ParseException e) {
            AppLogger.logDebug("getDate", "解析异常");
            e.printStackTrace();

            // Failure returns the current time, so a relative-time caller shows such input as
            // "刚刚".
            return System.currentTimeMillis();
        }

        if (date == null) {
            return -1;
        }

        long time = date.getTime();

        AppLogger.logDebug("getDate", "gtc=" + gtc);
        AppLogger.logDebug("getDate", "time=" + time);

        return time;
    }

    private static int getAgeByYear(int year, int month, int dayOfMonth) {
        Calendar currentCal = Calendar.getInstance();

        int currentYear = currentCal.get(Calendar.YEAR);

        // month and dayOfMonth do not change the result: a year 30 less than the current one gives
        // 30 whatever the day.
        return currentYear - year;
    }

    public static String getConstellationName(Context context, long birthday) {
        int index = getConstellation(birthday);

        // computeConstellation only returns 0 to 11, which matches the twelve entries.
        return context.getString(constellationNameIds[index]);
    }

    private static int computeConstellation(int month, int day) {
        // Encodes the date as "month.dd": month 4, day 5 gives 4.05, and day 20 gives 4.20, read
        // as 4.2.
        String desc = "" + month + ".";
        // Zero-padding keeps single-digit days apart from tens: unpadded, April 5 would read 4.5
        // and fall in the 4.2-5.2 range instead of 3.21-4.19.
        desc += day < 10 ? ("0" + day) : day;

        double d = Double.parseDouble(desc);

        // Ranges are inclusive and tested in order. The range that spans the year end is split
        // into 12.22-12.31 and 1.01-1.19.
        if (3.21 <= d && 4.19 >= d) {//白羊
            return 0;
        } else if (4.2 <= d && 5.2 >= d) {//金牛
            return 1;
        } else if (5.21 <= d && 6.21 >= d) {//双子
            return 2;
        } else if (6.22 <= d && 7.22 >= d) {//巨蟹
            return 3;
        } else if (7.23 <= d && 8.22 >= d) {//狮子
            return 4;
        } else if (8.23 <= d && 9.22 >= d) {//处女
            return 5;
        } else if (9.23 <= d && 10.23 >= d) {//天秤
            return 6;
        } else if (10.24 <= d && 11.22 >= d) {//天蝎
            return 7;
        } else if (11.23 <= d && 12.21 >= d) {//射手
            return 8;
        } else if (12.22 <= d && 12.31 >= d || (1.01 <= d && 1.19 >= d)) {//魔羯座12.22----1.19
            return 9;
        } else if (1.2 <= d && 2.18 >= d) {//水瓶1.20----2.18
            return 10;
        } else if (2.19 <= d && 3.2 >= d) {//双鱼2.19----3.20
            return 11;
        } else {
            // A value that matches no range also maps to index 0.
            return 0;
        }
    }

    public static boolean isToday(long timeInMills) {
        Calendar sourceCalendar = Calendar.getInstance();
        // Compares the local year and day of year of the given instant with those of now; a
        // difference of 0 is an equality test.
        sourceCalendar.setTime(new Date(System.currentTimeMillis()));

        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(new Date(timeInMills));

        return targetCalendar.get(Calendar.YEAR) == sourceCalendar.get(Calendar.YEAR)
                && (targetCalendar.get(Calendar.DAY_OF_YEAR) - sourceCalendar.get(Calendar.DAY_OF_YEAR)) == 0;
    }

    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    public static String formatRelativeTime(String gtc, long timeInMills) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.CHINA);
        // Local midnight of January 1 of the current year. Times at or after it get relative
        // labels, and earlier ones get a full date.
        long currentYearMill = parseChineseDayMillis(formatter.format(new Date()) + "-01-01");

        if (!TextUtils.isEmpty(gtc)) {
            // A non-empty gtc overrides timeInMills; if it fails to parse, parseTimestamp returns
            // now, so the label becomes "刚刚".
            timeInMills = parseTimestamp(gtc);
        } else if (timeInMills <= 0) {
            // Negative times clamp to 0, the epoch, which falls before the current year and prints
            // as a full date.
            timeInMills = 0;
        }

        long relativeTime = System.currentTimeMillis() - timeInMills;

        if (timeInMills >= currentYearMill) {
            // A future time within this year shows an empty string.
            if (relativeTime < 0) {
                return "";
            }
            if (relativeTime < 10 * 60 * 1000) {//10min
                return "刚刚";
            }
            if (relativeTime < 60 * 60 * 1000) {//1h
                // Whole minutes, truncated: 1,554,000 ms elapsed gives 1,554,000 / 60,000 = 25,
                // shown as "25分钟前".
                return relativeTime / (60 * 1000) + "分钟前";
            }
            if (relativeTime < 24 * 60 * 60 * 1000) {//24h
                return relativeTime / (60 * 60 * 1000) + "小时前";
            }
            if (relativeTime < 2 * 24 * 60 * 60 * 1000) {//2 day
                // "昨天" and "前天" mean 24-48 and 48-72 hours elapsed, not calendar days, so a time
                // from late last night can still show as hours ago.
                return "昨天 " + formatTime(timeInMills);
            }
            if (relativeTime < 3 * 24 * 60 * 60 * 1000) {//3 day
                return "前天 " + formatTime(timeInMills);
            }
            // Older times in the current year show month, day and time without the year.
            return formatMonthDayTime(timeInMills);
        } else {
            return formatDateCn(timeInMills);
        }
    }

    public static String formatRelativeTimeOrDate(String gtc, String format, long timeInMills) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.CHINA);
        long currentYearMill = parseChineseDayMillis(formatter.format(new Date()) + "-01-01");

        if (!TextUtils.isEmpty(gtc)) {
            // Same ladder as formatRelativeTime, but gtc is parsed with the caller's pattern; a
            // failure gives 0, so the result is the epoch's full date.
            timeInMills = parseDateMillisWithFormat(gtc, format);
        } else if (timeInMills <= 0) {
            timeInMills = 0;
        }

        long relativeTime = System.currentTimeMillis() - timeInMills;

        if (timeInMills >= currentYearMill) {
            if (relativeTime < 0) {
                // Unlike formatRelativeTime, a future time shows its full date instead of an empty
                // string.
                return formatDateCn(timeInMills);
            }
            if (relativeTime < 10 * 60 * 1000) {//10min
                return "刚刚";
            }
            if (relativeTime < 60 * 60 * 1000) {//1h
                return relativeTime / (60 * 1000) + "分钟前";
            }
            if (relativeTime < 24 * 60 * 60 * 1000) {//24h
                return relativeTime / (60 * 60 * 1000) + "小时前";
            }
            if (relativeTime < 2 * 24 * 60 * 60 * 1000) {//2 day
                return "昨天 " + formatTime(timeInMills);
            }
            if (relativeTime < 3 * 24 * 60 * 60 * 1000) {//3 day
                return "前天 " + formatTime(timeInMills);
            }
            return formatMonthDayTime(timeInMills);
        } else {
            return formatDateCn(timeInMills);
        }
    }

    public static long parseDateMillisWithFormat(String dateTime, String format) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);

        try {
            return formatter.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0L;
    }

}
