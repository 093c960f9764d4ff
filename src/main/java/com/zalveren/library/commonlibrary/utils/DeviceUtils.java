package com.zalveren.library.commonlibrary.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalveren.library.commonlibrary.App;

import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息工具类
 * <p>
 * Since Android 6 apps get "02:00:00:00:00:00" instead of the Wi-Fi MAC, and since Android 10
 * neither the MAC nor the IMEI. So the MAC is read once (wlan0, then WifiManager), and when it
 * can't be read a random locally administered MAC is made from a UUID; either way the value is
 * kept in SharedPreferences and stays the same for this install.
 */
public class DeviceUtils {

    private static final String PREFS_NAME = "device_info";
    private static final String KEY_MAC = "mac_address";
    private static final String KEY_DEVICE_ID = "unique_device_id";
    private static final String BLOCKED_MAC = "02:00:00:00:00:00";
    /**
     * ANDROID_ID that a batch of Android 2.2 devices all report.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile String macAddress;
    private static volatile String uniqueDeviceId;

    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The device's MAC as "xx:xx:xx:xx:xx:xx", stable for this install (see class comment).
     */
    public static String getMacAddress() {
        return getMacAddress(appContext());
    }

    public static String getMacAddress(Context context) {
        String mac = macAddress;
        if (mac != null) {
            return mac;
        }
        synchronized (DeviceUtils.class) {
            if (macAddress != null) {
                return macAddress;
            }
            SharedPreferences sp = prefs(context);
            mac = sp == null ? null : sp.getString(KEY_MAC, null);
            if (TextUtils.isEmpty(mac)) {
                mac = readInterfaceMac();
                if (mac == null) {
                    mac = readWifiMac(context);
                }
                if (mac == null) {
                    mac = randomMac();
                }
                if (sp != null) {
                    sp.edit().putString(KEY_MAC, mac).apply();
                }
            }
            macAddress = mac;
            return mac;
        }
    }

    /**
     * Same as {@link #getMacAddress()}.
     */
    public static String getMac() {
        return getMacAddress();
    }

    /**
     * The id sent as "mac"/device id; the same value as {@link #getMacAddress()}.
     */
    public static String getDeviceId() {
        return getMacAddress();
    }

    /**
     * ANDROID_ID, or a random UUID (32 hex chars) kept in SharedPreferences when ANDROID_ID is
     * missing or known to be shared between devices.
     */
    public static String getUniqueDeviceId() {
        return getUniqueDeviceId(appContext());
    }

    @SuppressLint("HardwareIds")
    static String getUniqueDeviceId(Context context) {
        String id = uniqueDeviceId;
        if (id != null) {
            return id;
        }
        synchronized (DeviceUtils.class) {
            if (uniqueDeviceId != null) {
                return uniqueDeviceId;
            }
            SharedPreferences sp = prefs(context);
            id = sp == null ? null : sp.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id) && context != null) {
                try {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)
                            && !androidId.matches("0+")) {
                        id = androidId;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            if (sp != null) {
                sp.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            uniqueDeviceId = id;
            return id;
        }
    }

    /**
     * The IMEI where the system still hands it out (below Android 10, with READ_PHONE_STATE
     * granted), else {@link #getUniqueDeviceId()}.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        return imei;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getUniqueDeviceId(context != null ? context : appContext());
    }

    private static String readInterfaceMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                return validMac(formatMac(ni.getHardwareAddress()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    private static String readWifiMac(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : validMac(info.getMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Six bytes of a random UUID, with the locally administered bit set and the multicast bit
     * cleared, so it can't clash with a vendor-assigned MAC.
     */
    private static String randomMac() {
        byte[] uuid = ByteBuffer.allocate(8).putLong(UUID.randomUUID().getLeastSignificantBits()).array();
        byte[] mac = new byte[6];
        System.arraycopy(uuid, 2, mac, 0, 6);
        mac[0] = (byte) ((mac[0] | 0x02) & 0xFE);
        return formatMac(mac);
    }

    private static String formatMac(byte[] bytes) {
        if (bytes == null || bytes.length != 6) {
            return null;
        }
        StringBuilder sb = new StringBuilder(17);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Null for a missing, all-zero or blocked (02:00:00:00:00:00) address.
     */
    private static String validMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        String lower = mac.toLowerCase(Locale.US);
        if (BLOCKED_MAC.equals(lower) || "00:00:00:00:00:00".equals(lower)) {
            return null;
        }
        return lower;
    }

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Context appContext() {
        try {
            return App.Companion.instance();
        } catch (Exception e) {
            return null;
        }
    }
}
