/*
 * Logging facade over the orhanobut Logger. Every print method does nothing until the static
 * enabled flag is set to true, and the printPair methods never log at all.
 */
package com.zalveren.library.commonlibrary.utils;

import com.orhanobut.logger.Logger;

/**
 * 打印日志的工具类
 */
public class LogUtils {
    /**
     * Starts as false, so nothing is logged until some caller sets it.
     */
    public static boolean enabled;
    public static final String TAG = "RequestFatory";
    public static void printObject(String object) {
        if (enabled)
            Logger.d(object);
    }

    public static void printDebug(String message) {
        // Passing an empty argument array selects Logger's format-style overload with no
        // arguments.
        if (enabled)
            Logger.d(message, new Object[0]);
    }

    public static void printInfo(String message) {
        if (enabled)
            Logger.i(message);
    }

    public static void printVerbose(String message) {
        if (enabled)
            Logger.v(message);
    }

    // 不输出日志
    public static void printPairE(String key, String value) {
    }

    public static void printWarning(String message) {
        if (enabled)
            Logger.w(message);
    }

    public static void printError(String message) {
        if (enabled)
            Logger.e(message);
    }

    public static void printWtf(String message) {
        if (enabled)
            Logger.wtf(message);
    }

    // 不输出日志
    public static void printPairA(String key, String value) {
    }

    // 不输出日志
    public static void printPairB(String key, String value) {
    }

    // 不输出日志
    public static void printPairC(String key, String value) {
    }

    // 不输出日志
    public static void printPairD(String key, String value) {
    }

    /**
     * Prefixes the message with TAG so these lines can be filtered by that text.
     */
    public static void printMessage(String message) {
        if (enabled)
            Logger.i(TAG + " message = " + message);
    }
}
