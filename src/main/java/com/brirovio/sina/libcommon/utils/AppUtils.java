package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

/**
 * Facts about the installed app and the screen; links handed to other apps.
 */
public class AppUtils {

    /** The app's version code from the package manager (as text), "0" when it can't be read. */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /** The app's version name, "" when it can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The local user's nickname, or the default one. */
    public static String getNickName(Context context) {
        String nick = AppKernelManager.localUser == null ? null : AppKernelManager.localUser.getApszNickName();
        return nick == null || nick.isEmpty() ? getDefaultNickName(context) : nick;
    }

    /** The name shown for a user who has none: the app's name and "user". */
    public static String getDefaultNickName(Context context) {
        return getAppName(context) + "用户";
    }

    /** The client's description sent with account requests: platform, system and app versions. */
    public static String getClientInfo(Context context) {
        return "android_" + Build.VERSION.RELEASE + "_" + getAppVersion(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatuBar(Context context) {
        return getStatusBarHeight(context);
    }

    public static boolean isFullScreen(Context context) {
        return context instanceof Activity
                && (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** A screen taller than 16:9. */
    public static boolean isTallScreen(Context context) {
        int w = ViewUtils2.getScreenWidth(context);
        int h = ViewUtils2.getScreenHeight(context);
        return w > 0 && h * 9 > w * 16;
    }

    /** Hands the link to the app that opens it. */
    public static void openExternal(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openInBrowser(Context context, String url) {
        openExternal(context, url);
    }

    /** A package link: the browser downloads it. */
    public static void downloadApk(Context context, String url) {
        openExternal(context, url);
    }

    /** Whether the device shows a software navigation bar (the system's config_showNavigationBar). */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }
}
