package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.view.View;

/** Room pages drawn under the status bar: their title bars moved below it. */
public class StatusBarUtils {

    public static void applyStatusBarPadding(View view, Context context) {
        StatusBarPaddingUtils.applyStatusBarPadding(context, view);
    }

    /** Pads the title bar's top by the status bar's height (in pixels). */
    public static void setTitleBarLayout(View titleBar, Context context, int statusBarHeight) {
        if (titleBar == null) {
            return;
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), statusBarHeight, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
