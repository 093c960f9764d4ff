package com.zalveren.library.commonlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalveren.library.commonlibrary.App;

/**
 * Toast工具类. Every method may be called from any thread: the toast is always shown on the main
 * thread with the Application context. Null or empty text shows nothing.
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The toast on screen, cancelled when the next one is shown so messages don't queue up.
     * Only touched on the main thread.
     */
    private static Toast currentToast;

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void show(CharSequence text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        showInternal(text, Toast.LENGTH_LONG);
    }

    public static void showMessage(CharSequence text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    public static void showError(CharSequence text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    public static void showWarning(CharSequence text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    public static void showFailMessage(CharSequence text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    public static void toast(CharSequence text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shown only while App.isDebugMode is true; release builds stay silent.
     */
    public static void showDebug(CharSequence text) {
        if (App.Companion.isDebugMode()) {
            showInternal(text, Toast.LENGTH_SHORT);
        }
    }

    private static void showInternal(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain(text, duration);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showOnMain(text, duration);
                }
            });
        }
    }

    private static void showOnMain(CharSequence text, int duration) {
        Context context = appContext();
        if (context == null) {
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, text, duration);
        currentToast.show();
    }

    /**
     * Null before App.onCreate has stored the Application.
     */
    private static Context appContext() {
        try {
            return App.Companion.instance();
        } catch (Exception e) {
            return null;
        }
    }
}
