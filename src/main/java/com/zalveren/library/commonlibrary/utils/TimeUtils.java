package com.zalveren.library.commonlibrary.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * <p>
 * The backend's timestamps are seconds since the epoch as a String ("time", "tstamp", "tmt"); the
 * sign code cuts the last 7 characters off them. Methods that take a time accept seconds or
 * milliseconds: a value below {@link #MILLIS_THRESHOLD} is read as seconds.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 10^11: as milliseconds that is March 1973, as seconds the year 5138, so anything smaller
     * is taken as seconds.
     */
    private static final long MILLIS_THRESHOLD = 100000000000L;

    /**
     * Patterns tried by parseDate, longest first. Each must consume the whole string.
     */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy年MM月dd日", "yyyy年MM月dd", "yyyyMMdd"
    };

    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 当前时间戳, seconds since the epoch, e.g. "1700000000".
     */
    public static String getCurrentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Same as {@link #getCurrentTimestamp()}.
     */
    public static String getCurrentTime() {
        return getCurrentTimestamp();
    }

    /**
     * Same as {@link #getCurrentTimestamp()}.
     */
    public static String getTimestamp() {
        return getCurrentTimestamp();
    }

    /**
     * Same as {@link #getCurrentTimestamp()}.
     */
    public static String getTime() {
        return getCurrentTimestamp();
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * "yyyy-MM-dd" of the given instant in local time.
     */
    public static String formatDate(long time) {
        return format(new Date(toMillis(time)), "yyyy-MM-dd");
    }

    /**
     * How long ago the instant was, for lists and comments: "刚刚" (under a minute, or in the
     * future), "N分钟前", "N小时前", "昨天 HH:mm", "MM-dd HH:mm" within this year, else
     * "yyyy-MM-dd". Zero or negative gives "".
     */
    public static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        long millis = toMillis(time);
        long now = System.currentTimeMillis();
        long elapsed = now - millis;
        if (elapsed < MINUTE) {
            return "刚刚";
        }
        if (elapsed < HOUR) {
            return elapsed / MINUTE + "分钟前";
        }
        if (elapsed < DAY && isSameDay(millis, now)) {
            return elapsed / HOUR + "小时前";
        }
        if (isSameDay(millis, now - DAY)) {
            return "昨天 " + format(new Date(millis), "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(new Date(millis), "MM-dd HH:mm");
        }
        return format(new Date(millis), "yyyy-MM-dd");
    }

    /**
     * {@link #formatTime(long)} for a time held as text: a number (seconds or milliseconds) or a
     * date in one of the parseDate patterns. Null or empty gives ""; text that is neither is
     * returned unchanged.
     */
    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String trimmed = time.trim();
        if (TextUtils.isDigitsOnly(trimmed) && (trimmed.length() != 8 || parseDate(trimmed) == null)) {
            try {
                return formatTime(Long.parseLong(trimmed));
            } catch (NumberFormatException e) {
                return time;
            }
        }
        Date date = parseDate(trimmed);
        return date == null ? time : formatTime(date.getTime());
    }

    /**
     * Same as {@link #formatTime(String)}.
     */
    public static String formatTimeString(String time) {
        return formatTime(time);
    }

    /**
     * Takes milliseconds. Callers pass event timestamps (pub_tstamp * 1000 and the like), which are
     * shown as {@link #formatTime(long)}; a value below 10^11 is a length of time and is shown as
     * "mm:ss", or "H:mm:ss" from one hour up.
     */
    public static String formatDuration(long millis) {
        if (millis >= MILLIS_THRESHOLD) {
            return formatTime(millis);
        }
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Parses "yyyy-MM-dd" (the birthday format) and the other DATE_PATTERNS, or a number of
     * seconds/milliseconds. Null when nothing fits.
     */
    public static Date parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String text = date.trim();
        if (TextUtils.isDigitsOnly(text) && text.length() > 8) {
            try {
                return new Date(toMillis(Long.parseLong(text)));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(text, position);
            if (parsed != null && position.getIndex() == text.length()) {
                return parsed;
            }
        }
        return null;
    }

    /**
     * Whole days from start to end (negative when end is earlier); 0 when either is null.
     */
    public static long daysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        return (end.getTime() - start.getTime()) / DAY;
    }

    /**
     * Same as {@link #daysBetween(Date, Date)}: whole days from start to end.
     */
    public static long diff(Date start, Date end) {
        return daysBetween(start, end);
    }

    /**
     * 周岁 from a birthday such as "1990-05-20": the years passed, less one until this year's
     * birthday. 0 when the date can't be parsed or lies in the future.
     */
    public static int getAge(String birth) {
        Date date = parseDate(birth);
        if (date == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    private static long toMillis(long time) {
        return time < MILLIS_THRESHOLD ? time * 1000 : time;
    }

    private static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
