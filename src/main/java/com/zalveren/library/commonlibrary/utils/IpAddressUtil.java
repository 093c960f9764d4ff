package com.zalveren.library.commonlibrary.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * IP地址工具类
 */
public class IpAddressUtil {

    private IpAddressUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The device's IPv4 address, e.g. "192.168.1.23": the first one on an interface that is up,
     * skipping loopback and link-local (169.254.x.x) addresses; then the Wi-Fi address; "" when
     * there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()
                            && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiIpAddress(context);
    }

    private static String wifiIpAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            int ip = info == null ? 0 : info.getIpAddress();
            if (ip != 0) {
                // WifiInfo gives the address little-endian: the lowest byte is the first number.
                return String.format(Locale.US, "%d.%d.%d.%d",
                        ip & 0xFF, ip >> 8 & 0xFF, ip >> 16 & 0xFF, ip >> 24 & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
