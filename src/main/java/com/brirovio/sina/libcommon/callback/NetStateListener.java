/*
 * Declares three callbacks: network lost, and connected over 3G or Wi-Fi.
 */
package com.brirovio.sina.libcommon.callback;

public interface NetStateListener {

    /**
     * 网络断开
     */
    void onNetCancle();

    /**
     * 网络连接到3g.
     */
    void onNetConnected3G();

    /**
     * 网络连接到wifi
     */
    void onNetConnectedWifi();

}
