package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.zalveren.library.commonlibrary.utils.DeviceUtils;

/** The device hash that some channels' install reports carry in place of the mac address. */
public class ConversionTracker {

    /** MD5 (hex) of the device's unique id. */
    public static String computeDeviceHash(Context context) {
        return Md5Util.md5HexOfString(DeviceUtils.getUniqueDeviceId());
    }
}
