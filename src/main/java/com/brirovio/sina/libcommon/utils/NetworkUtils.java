package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Whether the device has a connected network; whether the user is outside China; the app's
 * channel (its market build) and the looks that go with it.
 */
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

    /**
     * The gift panel shows the gifts' names under their pictures while this is false: its caller
     * passes the negation to setGone, whose flag means visible.
     */
    public static boolean shouldShowName(Context context) {
        return false;
    }

    /** Whether requests carry the user's country and language (outside China). */
    public static boolean useLocaleParams(Context context) {
        return isOverseas(context);
    }

    /** Whether the device is cut off (no network): the extras that load pictures are left out. */
    public static boolean isRestricted(Context context) {
        return !isNetworkAvailable(context);
    }

    /**
     * The app's channel: the manifest's meta-data LIVE_CHANNEL, 0 (the main channel) when it has
     * none. Channels 3 and 7 have the white look, 5 and 6 the title-coloured one.
     */
    public static int getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt("LIVE_CHANNEL", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getChannelType(Context context) {
        return getChannel(context);
    }

    public static boolean isMainChannel(Context context) {
        return getChannel(context) == 0;
    }

    public static boolean isWhiteStyle(Context context) {
        int channel = getChannel(context);
        return channel == 3 || channel == 7;
    }

    public static boolean isTitleStyle(Context context) {
        int channel = getChannel(context);
        return channel == 5 || channel == 6;
    }

    /** A light navigation bar goes with the white look. */
    public static boolean isNavigationLight(Context context) {
        return isWhiteStyle(context);
    }

    /** The ranking and gift-record tabs are for users in China only. */
    public static boolean isOrderTabHidden(Context context) {
        return isOverseas(context);
    }

    /** Only the main channel offers the small games on its discover tab. */
    public static boolean isGameDiscoverDisabled(Context context) {
        return !isMainChannel(context);
    }

    /** The hall's layout: 1 abroad, 0 in China. */
    public static int getLayoutType(Context context) {
        return isOverseas(context) ? 1 : 0;
    }
}
