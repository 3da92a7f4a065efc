// Stand-in for the Tencent driver/passenger sync SDK (lssupport, not served): a coordinate.
package com.tencent.map.lssupport.bean;

public class TLSLatlng {
    private final double latitude;
    private final double longitude;

    public TLSLatlng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
