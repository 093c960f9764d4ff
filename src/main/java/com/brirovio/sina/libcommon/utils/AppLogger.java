/*
 * Holds a debuggable flag read from the app's manifest flags, exposed through isDebuggable. The
 * debug, error and message log methods write no output and only read that flag.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppLogger {

    public static final boolean ENABLED = true;
    private static final boolean DISABLED_FLAG = false;
    public static final String TAG = "netWorkLogger";

    /**
     * Stays false until initDebugFlag gets a non-null context; a null context leaves the earlier
     * value as it was.
     */
    private static boolean debuggable;

    public static void logDebug(String tag, String message) {
        if (debuggable || DISABLED_FLAG) {
            // 日志输出已关闭
        }
    }

    public static void logError(String tag, String message) {
        if (debuggable || DISABLED_FLAG) {
            // 日志输出已关闭
        }
    }

    public static void logMessage(String tag, String message) {
    }

    public static void logWithContext(Context context, String tipInfo) {
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Initialize debug flag according to the manifest flag android:debuggable
     * value.
     *
     * @param context
     */
    public static void initDebugFlag(Context context) {
        if (context != null) {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }
}
