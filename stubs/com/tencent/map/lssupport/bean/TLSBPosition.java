// Stand-in for the Tencent driver/passenger sync SDK (lssupport, not served): a position uploaded by
// the driver or pulled for a passenger; velocity in metres per second, time in milliseconds.
package com.tencent.map.lssupport.bean;

public class TLSBPosition {
    private double latitude;
    private double longitude;
    private float accuracy;
    private double altitude;
    private float bearing;
    private float velocity;
    private long time;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
