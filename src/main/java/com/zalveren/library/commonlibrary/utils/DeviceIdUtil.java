package com.zalveren.library.commonlibrary.utils;

import android.content.Context;

/**
 * The names the mine module uses for the device ids; every value comes from {@link DeviceUtils},
 * so both classes report the same ids.
 */
public class DeviceIdUtil {

    private DeviceIdUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The id sent as "mac": {@link DeviceUtils#getDeviceId()}.
     */
    public static String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    public static String getDeviceMac(Context context) {
        return DeviceUtils.getMacAddress(context);
    }

    public static String getDeviceIdentifier() {
        return DeviceUtils.getUniqueDeviceId();
    }

    public static String getDeviceImei(Context context) {
        return DeviceUtils.getImei(context);
    }
}
