// Stand-in for the Tencent NavX navigation SDK (not served): its location service, fed by the
// device's own GPS provider (android.location.LocationManager). Fixes go to every observer on the
// main thread; without the location permission they get status 2 and an empty fix.
package com.tencent.navix.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.DeviceLocation;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LocationApi {
    private final Context context;
    private final Set<GeoLocationObserver> observers = new LinkedHashSet<>();
    private LocationListener systemListener;

    public LocationApi(Context context) {
        this.context = context;
    }

    public void addLocationObserver(GeoLocationObserver observer, int intervalMillis) {
        observers.add(observer);
        if (systemListener != null) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dispatch(new TencentGeoLocation(2, new DeviceLocation(new Location(LocationManager.GPS_PROVIDER)), "no location permission"));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        systemListener = location -> dispatch(new TencentGeoLocation(0, new DeviceLocation(location), "ok"));
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMillis, 0f, systemListener,
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            systemListener = null;
            dispatch(new TencentGeoLocation(2, new DeviceLocation(new Location(LocationManager.GPS_PROVIDER)), "no location permission"));
        }
    }

    public void removeLocationObserver(GeoLocationObserver observer) {
        observers.remove(observer);
        if (observers.isEmpty() && systemListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(systemListener);
            systemListener = null;
        }
    }

    private void dispatch(TencentGeoLocation location) {
        for (GeoLocationObserver observer : new ArrayList<>(observers)) {
            observer.onGeoLocationChanged(location);
        }
    }
}
