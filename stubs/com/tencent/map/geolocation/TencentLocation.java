// Stand-in for the Tencent location SDK (no served version has the members the app calls): a fix.
package com.tencent.map.geolocation;

import android.os.Bundle;

public interface TencentLocation {
    /** The error code of a good fix. */
    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getBearing();

    float getAccuracy();

    /** Metres per second. */
    float getSpeed();

    long getTime();

    /** 1 for a mock (test) fix, else 0. */
    int isMockGps();

    Bundle getExtra();

    String getCityCode();

    String getCity();

    String getAddress();
}
