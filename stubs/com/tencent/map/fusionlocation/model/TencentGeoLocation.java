// Stand-in for the Tencent fusion location SDK (not served): a fix with its status (0 ok,
// 1 no location service, 2 no location permission) and the reason given.
package com.tencent.map.fusionlocation.model;

import com.tencent.map.geolocation.TencentLocation;

public class TencentGeoLocation {
    private final int status;
    private final TencentLocation location;
    private final String reason;

    public TencentGeoLocation(int status, TencentLocation location, String reason) {
        this.status = status;
        this.location = location;
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public TencentLocation getLocation() {
        return location;
    }

    public String getReason() {
        return reason;
    }
}
