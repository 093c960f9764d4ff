package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.os.Build;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * The device and install facts sent with requests: the Android version and the channel.
 */
public class ScreenHelper {
    private final Context context;

    public ScreenHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The install channel (the QID the live module was started with). */
    public String getChannel() {
        return ZhiboContext.QID;
    }

    /** The user's area (country code), which some switches are limited to. */
    public String getArea() {
        return MultiLanguageUtil.getInstance().resolveCountryCode();
    }
}
