// Stand-in for the Tencent NavX navigation SDK (not served): a device fix handed to a route plan
// request (the positions before the start); direction in degrees, velocity in metres per second,
// time in milliseconds.
package com.tencent.navix.api.model;

public class NavGpsLocation {
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float direction;
    public float velocity;
    public long time;
}
