/*
 * Small app-level switches: isEnabled defers to the shared SwitchUtil flag, isMainApp compares the
 * package name ignoring case, and isDevBuild is fixed to false.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

public class AppUtils2 {

    private static String releaseDate = "2016-10-26 00:00:00";

    public static boolean isEnabled() {
        return SwitchUtil.getInstance().isYybControl();
    }

    public static boolean isMainApp(Context context) {
        if (context.getPackageName().compareToIgnoreCase("com.fengbo.live") == 0)
            return true;
        else
            return false;
    }

    public static boolean isDevBuild() {
        return false;
    }
}
