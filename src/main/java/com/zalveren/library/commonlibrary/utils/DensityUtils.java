package com.zalveren.library.commonlibrary.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算工具类
 */
public class DensityUtils {

    private DensityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * dp to px, rounded to the nearest pixel. A null context uses the system display metrics.
     */
    public static int dp2px(Context context, float dp) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        float density = resources.getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }
}
