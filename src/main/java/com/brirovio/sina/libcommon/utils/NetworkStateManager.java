package com.brirovio.sina.libcommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirovio.sina.libcommon.info.IPInfo;

/**
 * The network and region state: whether a network is up and of which type, the device's ISP
 * (from query_isp.fcgi, used to pick a room server of the same ISP) and whether it is abroad.
 * The one helper behind the callers' NetworkUtils / RegionUtils names.
 */
public class NetworkStateManager {
    private static NetworkStateManager instance;
    private IPInfo ipInfo;
    private int networkType = -1;
    private BroadcastReceiver receiver;

    public static synchronized NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    public void setIpInfo(IPInfo ipInfo) {
        this.ipInfo = ipInfo;
    }

    /** The ISP number of the device's address, or -1 before the lookup answered. */
    public int getIspNumber() {
        return ipInfo == null ? -1 : ipInfo.getIsp();
    }

    /** Abroad: the address's country is known and is not China. */
    public static boolean isOverseas(Context context) {
        IPInfo info = getInstance().ipInfo;
        return info != null && info.getCountry_code() != null && !info.getCountry_code().isEmpty()
                && !"CN".equalsIgnoreCase(info.getCountry_code());
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public int getNetworkType() {
        return networkType;
    }

    public void refreshNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        networkType = info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** Keeps the network type up to date from the connectivity broadcasts (registered once). */
    public void registerReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshNetworkType(c);
            }
        };
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
