/*
 * Static helpers for app-level Android tasks: reading this package's label, version and manifest
 * meta-data; checking for and launching other apps; opening system settings screens; and showing,
 * hiding or probing the soft keyboard. The label and version come from PackageManager once and are
 * then cached in static fields. Helpers that take no Context depend on App.Companion.instance()
 * returning a usable Context. The settings and launch helpers call startActivity on the context
 * passed in.
 */
package com.zalveren.library.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.NotificationManagerCompat;

import com.zalveren.library.commonlibrary.App;

/**
 * Body:APP相关工具类
 */
public class AppUtils {

    /**
     * Throwing here means the class cannot be instantiated even through reflection, since every
     * member is static.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * 获取应用程序名称
     */
    private static String appName;

    public static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            try {
                Context context = App.Companion.instance();
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                int labelRes = packageInfo.applicationInfo.labelRes;
                // labelRes is the resource id of the manifest label; only NameNotFoundException is
                // caught, so any exception from getString propagates to the caller.
                appName = context.getResources().getString(labelRes);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    /**
     * True only when the package has a launch intent, so an installed app with no launcher
     * activity reports false.
     */
    public static boolean isAppInstalled(String pkgName) {
        return getLaunchIntent(pkgName) != null;
    }
    /**
     * 获取应用程序版本名称信息
     */

    private static String versionName;

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            PackageInfo packageInfo = getPackageInfo();
            versionName = packageInfo == null ? "1.0.0" : packageInfo.versionName;
        }
        return versionName;
    }


    /**
     * Returns null after printing the error if any exception occurs.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = App.Companion.instance().getPackageManager();
            pi = pm.getPackageInfo(App.Companion.instance().getPackageName(), 0);
            return pi;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 打开 定位设置页面
     */
    public static void openLocationSettings(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(mIntent);
    }


    /**
     * 打开 网络访问设置页面
     */
    public static void openWirelessSettings(Context context) {
        Intent mIntent;
        // API levels above 10 use the public settings action; older releases address the Settings
        // app's component directly.
        if (Build.VERSION.SDK_INT > 10) {
            mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            mIntent = new Intent();
            mIntent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        context.startActivity(mIntent);
    }


    /**
     * Returns null when the package is not installed or has no launch activity.
     */
    private static Intent getLaunchIntent(String pkgName) {
        return App.Companion.instance().getPackageManager().getLaunchIntentForPackage(pkgName);
    }

    /**
     * 启动其他App
     */
    public static boolean launchApp(Context context, String pkgName) {
        Intent launchIntent = getLaunchIntent(pkgName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转系统应用设置页面
     */
    public static void openAppDetailsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's own details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(View view) {
        // Needs a view attached to a window, because the keyboard is hidden by window token.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts only on the view that has input
        // focus.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }


    /**
     * Returns how much of the view is hidden below the visible frame. For example, a view bottom
     * of 2000 and a frame bottom of 1200 gives 800. getBottom is relative to the parent while the
     * frame is in window coordinates, so the two line up only for a view whose parent starts at
     * the window's top.
     */
    public static int getKeyboardHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        view.getResources().getDisplayMetrics();
        int keyboardHeight = view.getBottom() - rect.bottom;
        return keyboardHeight;
    }



    /**
     * true shows the keyboard for the view; false hides it using the view's window token.
     */
    public static void toggleSoftInput(Context context, View view, boolean flag) {
        InputMethodManager service = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            view.requestFocus();
            service.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            service.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isSoftInputActive(Activity activity) {
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null && focusedView instanceof EditText) {
            InputMethodManager service = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() with no argument reports whether any view is active in the input method,
            // not specifically the focused EditText.
            return service.isActive();
        } else {
            return false;
        }
    }

    public static boolean isSoftInputActiveForView(Activity activity, View view) {
        // The view argument is only checked to be an EditText; the answer comes from the same
        // global isActive().
        if (view != null && view instanceof EditText) {
            InputMethodManager service = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return service.isActive();
        } else {
            return false;
        }
    }


    //跳转到通知设置页面
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        try {
            // Android 5.0 and later use the settings action, 8.0 and later add the official
            // extras; the "app_package"/"app_uid" extras are added on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //android 5.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            }

            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            // If no activity handles the intent, startActivity throws, and the catch below takes
            // over.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            //失败 跳转应用详情页面
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.putExtra("package", context.getPackageName());
            intent.setData(uri);
            context.startActivity(intent);
        }
    }


    /**
     * Returns the value's toString(), so an integer meta-data value of 5 becomes "5". Returns null
     * when the key is absent or on any exception, including a missing metaData bundle.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
