// Stand-in for the Tencent location SDK (not served with the members the app calls): one manager per
// process; a single fresh fix comes from the device's GPS provider (android.location.LocationManager)
// and reaches the listener on the given looper; without the location permission the listener gets
// ERROR_UNKNOWN and no fix.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

public final class TencentLocationManager {
    /** Error of a request that gave no fix. */
    public static final int ERROR_UNKNOWN = 404;
    private static TencentLocationManager instance;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context, Pair<String, String> extraInfo) {
        if (instance == null) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Asks for one fresh fix; answers 0 when the request was made. */
    public int requestSingleLocationFresh(TencentLocationListener listener, Looper looper) {
        Handler handler = new Handler(looper);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handler.post(() -> listener.onLocationChanged(null, ERROR_UNKNOWN, "no location permission"));
            return 0;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.getCurrentLocation(LocationManager.GPS_PROVIDER, null, handler::post, location -> {
                if (location == null) {
                    listener.onLocationChanged(null, ERROR_UNKNOWN, "no fix");
                } else {
                    listener.onLocationChanged(new DeviceLocation(location), TencentLocation.ERROR_OK, "ok");
                }
            });
        } catch (SecurityException e) {
            handler.post(() -> listener.onLocationChanged(null, ERROR_UNKNOWN, "no location permission"));
        }
        return 0;
    }
}
