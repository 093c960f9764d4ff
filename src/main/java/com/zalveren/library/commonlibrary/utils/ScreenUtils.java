package com.zalveren.library.commonlibrary.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /** The screen's width in pixels; a null context uses the system display metrics. */
    public static int getScreenWidth(Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics().widthPixels;
    }
}
