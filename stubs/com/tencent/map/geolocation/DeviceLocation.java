// Stand-in for the Tencent location SDK (not served with the members the app calls): a fix from the
// device's own location provider, as the location manager and NavX's location API hand it on; the
// device gives no address.
package com.tencent.map.geolocation;

import android.location.Location;
import android.os.Bundle;

public final class DeviceLocation implements TencentLocation {
    private final Location location;

    public DeviceLocation(Location location) {
        this.location = location;
    }

    @Override
    public String getProvider() {
        return location.getProvider();
    }

    @Override
    public double getLatitude() {
        return location.getLatitude();
    }

    @Override
    public double getLongitude() {
        return location.getLongitude();
    }

    @Override
    public double getAltitude() {
        return location.getAltitude();
    }

    @Override
    public float getBearing() {
        return location.getBearing();
    }

    @Override
    public float getAccuracy() {
        return location.getAccuracy();
    }

    @Override
    public float getSpeed() {
        return location.getSpeed();
    }

    @Override
    public long getTime() {
        return location.getTime();
    }

    @Override
    public int isMockGps() {
        return location.isMock() ? 1 : 0;
    }

    @Override
    public Bundle getExtra() {
        return location.getExtras();
    }

    @Override
    public String getCityCode() {
        return null;
    }

    @Override
    public String getCity() {
        return null;
    }

    @Override
    public String getAddress() {
        return null;
    }
}
