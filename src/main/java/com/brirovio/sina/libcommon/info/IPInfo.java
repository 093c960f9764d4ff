package com.brirovio.sina.libcommon.info;

/**
 * The answer of query_isp.fcgi: the device's public address, its ISP number and its country.
 */
public class IPInfo {
    private String ip;
    private int isp;
    private String country_code;

    public String getIp() {
        return ip;
    }

    public int getIsp() {
        return isp;
    }

    public String getCountry_code() {
        return country_code;
    }
}
