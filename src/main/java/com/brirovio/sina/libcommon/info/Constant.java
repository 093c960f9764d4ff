package com.brirovio.sina.libcommon.info;

/**
 * Process-wide values of the live module: product id, client version, the device's Android
 * version, and the media upload counters.
 */
public class Constant {
    public static int PID = 0;
    public static int SERVER_DUANWEI = 0;
    public static String clientVirsionCode = "";
    public static String packagePath = "";
    public static String androidVersion = android.os.Build.VERSION.RELEASE;
    public static boolean isBackFromRoom = false;
    public static long pic_today;
    public static long pic_month;
    public static long audio_today;
    public static long audio_month;
    public static long video_today;
    public static long video_month;
}
