/*
 * Pushes a view's content below the status bar by setting its top padding to the status bar
 * height, and in a ConstraintLayout also sets its top margin to that height.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class StatusBarPaddingUtils {

    public static void applyStatusBarPadding(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        int top = AppUtils.getStatusBarHeight(context);
        // This replaces all four paddings, so any left, right or bottom padding is reset to 0.
        view.setPadding(0, top, 0, 0);

        // ConstraintLayout 中同时设置顶部外边距
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A new plain LayoutParams isn't a ConstraintLayout one, so a view without params gets
        // padding only.
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).topMargin = top;
            view.setLayoutParams(params);
        }
    }

}
