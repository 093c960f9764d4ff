package com.brirovio.sina.libcommon.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.brirovio.sina.libcommon.R;

/**
 * Toasts and dialogs shown or dismissed safely; dp to pixels and the screen's size.
 */
public class ViewUtils2 {

    public static void showShortToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context context, String text) {
        showShortToast(context, text);
    }

    public static void showDialog(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void showShortToastRes(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToastRes(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    /** The text in a small dialog that the user closes. */
    public static void showToastDialog(String text, Context context) {
        if (context == null) {
            return;
        }
        try {
            new AlertDialog.Builder(context).setMessage(text).setPositiveButton(R.string.sure, null).show();
        } catch (Exception e) {
            showLongToast(context, text);
        }
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** The width of the text drawn at the given size in pixels. */
    public static float measureTextWidth(String text, int textSizePx) {
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        return text == null ? 0 : paint.measureText(text);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The screen's size; the flag (whether a cached value may be used) changes nothing here. */
    public static int getScreenWidth(Context context, boolean cached) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context, boolean cached) {
        return getScreenHeight(context);
    }

    public static int getScreenWidthCached(Context context, boolean cached) {
        return getScreenWidth(context);
    }

    public static int getScreenHeightCached(Context context, boolean cached) {
        return getScreenHeight(context);
    }

    public static int getScreenWidthFromContext(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeightFromContext(Context context) {
        return getScreenHeight(context);
    }
}
