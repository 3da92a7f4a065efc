// Stand-in for the Tencent NavX navigation SDK (not served): a point to route from, to or through;
// its location type (how the route server may move it onto a road, 5 = as given) is kept as set.
package com.tencent.navix.api.model;

public class NavSearchPoint {
    private final double latitude;
    private final double longitude;
    private String poiId;
    private String poiName;
    private int locationType;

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

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }
}
