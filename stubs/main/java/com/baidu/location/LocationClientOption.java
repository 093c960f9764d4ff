// Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here.
// LocationClientOption holds the settings a LocationClient reads when it starts.
package com.baidu.location;

/**
 * Settings of a {@link LocationClient}. By default no address is looked up and the GPS provider
 * is not used, as in the SDK.
 */
public class LocationClientOption {

    private boolean needAddress;
    private boolean openGps;

    public LocationClientOption() {
    }

    /** Whether answers get their address fields filled in (through android.location.Geocoder). */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** Whether the GPS provider may be used besides the network and other providers. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }
}
