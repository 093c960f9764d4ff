package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** Whether the device has a connected network; whether the user is outside China. */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOverseas(Context context) {
        return NetworkStateManager.isOverseas(context);
    }

    public static boolean isInternational(Context context) {
        return isOverseas(context);
    }

    /** Whether a network is there; tells the user when it is not. */
    public static boolean checkNetwork(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available && context != null) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /** Whether the gift panel shows the gifts' names under their pictures. */
    public static boolean shouldShowName(Context context) {
        return true;
    }

    /** Whether requests carry the user's country and language (outside China). */
    public static boolean useLocaleParams(Context context) {
        return isOverseas(context);
    }

    /** Whether the device is cut off (no network): the extras that load pictures are left out. */
    public static boolean isRestricted(Context context) {
        return !isNetworkAvailable(context);
    }
}
