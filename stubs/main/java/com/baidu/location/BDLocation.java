// Stand-in for the Baidu location SDK (com.baidu.location, BaiduLBS_Android.jar), which cannot be
// had here. BDLocation is the value a LocationClient answers with: coordinates, the result code
// (getLocType) and the address fields the app reads.
package com.baidu.location;

/**
 * One location answer. A new instance has coordinates 0.0, result code 0 and empty address
 * fields; the address getters never return null.
 */
public class BDLocation {

    /** The fix came from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** The fix came from a network (or any other non-GPS) provider. */
    public static final int TypeNetWorkLocation = 161;
    /** No location could be had (no provider, no permission, or no fix before the timeout). */
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private int locType;
    private String addrStr = "";
    private String province = "";
    private String city = "";
    private String district = "";

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** One of the Type* codes above, or 0 for a location that was never answered. */
    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /** The full address line, or "" when it is unknown. */
    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = nonNull(addrStr);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = nonNull(province);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = nonNull(city);
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = nonNull(district);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", addrStr='" + addrStr + "'}";
    }
}
