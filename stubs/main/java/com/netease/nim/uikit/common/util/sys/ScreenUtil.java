// Stand-in for the NetEase NIM UIKit: screen measures.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** dp to pixels on this screen, rounded. */
    public static int dip2px(float dipValue) {
        return Math.round(dipValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
