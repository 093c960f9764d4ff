package com.brirovio.sina.libcommon.utils.region;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

/** Where the user is: outside mainland China the overseas pages and locale parameters are used. */
public class RegionUtils {

    public static boolean isOverseas(Context context) {
        return !"CN".equalsIgnoreCase(MultiLanguageUtil.getInstance().resolveCountryCode());
    }

    /** Requests carry country_code and language_code for overseas users. */
    public static boolean shouldSendLocale(Context context) {
        return isOverseas(context);
    }
}
