// Stand-in for the Tencent NavX navigation SDK (not served): a point to route from, to or through.
package com.tencent.navix.api.model;

public class NavSearchPoint {
    private final double latitude;
    private final double longitude;
    private String poiId;
    private String poiName;

    public NavSearchPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public NavSearchPoint setPoiId(String poiId) {
        this.poiId = poiId;
        return this;
    }

    public NavSearchPoint setPoiName(String poiName) {
        this.poiName = poiName;
        return this;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }
}
