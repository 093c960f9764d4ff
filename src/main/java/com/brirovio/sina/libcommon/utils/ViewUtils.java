package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Views' places on the screen and hit tests against raw (screen) touch coordinates; full-screen windows. */
public class ViewUtils {

    /** The view's rectangle in screen coordinates. */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** Whether the screen point lies on the shown view. */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        return getViewRect(view).contains(x, y);
    }

    public static boolean isTouchInView(View view, int x, int y) {
        return isPointInView(view, x, y);
    }

    public static boolean isInView(View view, int x, int y) {
        return isPointInView(view, x, y);
    }

    /** A window without title and status bar, kept on while shown. */
    public static void setupWindow(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
