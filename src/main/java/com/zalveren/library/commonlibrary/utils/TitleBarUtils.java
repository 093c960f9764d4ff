package com.zalveren.library.commonlibrary.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The title bar of a page drawn under a see-through status bar: moves the bar's content down by
 * the status bar's height and makes the bar that much taller.
 */
public class TitleBarUtils {

    private TitleBarUtils() {
    }

    public static void setup(View titleBar, Context context) {
        if (titleBar == null || context == null) {
            return;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
