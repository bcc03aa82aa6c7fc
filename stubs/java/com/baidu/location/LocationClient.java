/*
 * Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not served). It stands for the
 * phone's location device: the fix is set from outside the app through the system property
 *
 *   melvotro.location = "lat,lng,province,city,district"
 *   e.g. -Dmelvotro.location=30.67,104.06,四川省,成都市,青羊区
 *
 * (five comma-separated fields, decimal degrees, names as the region tables spell them; street and
 * city code are empty, direction 0). start() reports it once, asynchronously on the main thread, with
 * locType 61. When the property is unset or not in this format it reports locType 62 (failure) and
 * nothing else. After stop() nothing more is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PROPERTY = "melvotro.location";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        final BDLocation location = readFix(System.getProperty(PROPERTY));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (!started) {
                        return;
                    }
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readFix(String value) {
        BDLocation location = new BDLocation();
        if (value == null) {
            return location;
        }
        String[] parts = value.split(",", -1);
        if (parts.length != 5) {
            return location;
        }
        try {
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return location;
        }
        location.province = parts[2].trim();
        location.city = parts[3].trim();
        location.district = parts[4].trim();
        location.street = "";
        location.cityCode = "";
        location.locType = BDLocation.TypeGpsLocation;
        return location;
    }
}
