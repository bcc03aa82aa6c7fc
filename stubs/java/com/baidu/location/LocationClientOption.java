/*
 * Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not served). The options
 * are kept; the stand-in LocationClient reports the same fix whatever they are.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;
    boolean openGps;
    boolean enableSimulateGps;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
