/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served): one location result.
 * getAddress returns a String here (province + city + district + street).
 */
package com.baidu.location;

public class BDLocation {

    /** 定位成功 (GPS) */
    public static final int TypeGpsLocation = 61;
    /** 定位成功 (网络) */
    public static final int TypeNetWorkLocation = 161;
    /** 定位失败 */
    public static final int TypeCriteriaException = 62;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    float direction;
    String province;
    String city;
    String district;
    String street;
    String cityCode;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddress() {
        // In this stub only a GPS fix (61) gives an address. Baidu's SDK also fills it for network
        // fixes (161) when addresses are requested.
        if (locType != TypeGpsLocation) {
            return null;
        }
        return province + city + district + street;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getCityCode() {
        return cityCode;
    }
}
