/*
 * Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK, not served; it stands for
 * the phone's location device, see LocationClient).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
