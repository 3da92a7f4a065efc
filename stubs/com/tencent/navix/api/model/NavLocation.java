// Stand-in for the Tencent NavX navigation SDK (not served): a fix during guidance. provider 1 is
// GPS; speed in m/s; timestamp in seconds.
package com.tencent.navix.api.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class NavLocation {
    private final LatLng latLng;
    private final int provider;
    private final float accuracy;
    private final double altitude;
    private final float direction;
    private final float speed;
    private final long timestamp;

    public NavLocation(LatLng latLng, int provider, float accuracy, double altitude, float direction, float speed,
                       long timestamp) {
        this.latLng = latLng;
        this.provider = provider;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.direction = direction;
        this.speed = speed;
        this.timestamp = timestamp;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getProvider() {
        return provider;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getDirection() {
        return direction;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
