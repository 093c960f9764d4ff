package com.brirovio.sina.libcommon.utils;

import android.view.View;

/**
 * View geometry helpers.
 */
public class ViewUtils {

    /** Whether the screen point (raw x, y) lies inside the view as it is shown. */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
