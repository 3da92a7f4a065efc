/*
 * Mutable holder for one position fix: AMap LatLng coordinates plus accuracy, speed, bearing and a
 * timestamp, set through setters and read back through getters. TrackInfo keeps a list of these as
 * its points.
 */
package app.model;

import com.amap.api.maps.model.LatLng;

public class LocationSample {
    private float accuracy;
    private float speed;

    /**
     * Null until setLatLng is called.
     */
    private LatLng latLng;
    /**
     * Stored as given; no unit or clock source is enforced here.
     */
    private long time;
    private float bearing;

    public float getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public long getTime() {
        return time;
    }

    public float getBearing() {
        return bearing;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }
}
