// Stand-in for the Tencent map SDK (not served with the members the app calls): screen pixels and
// coordinates on a flat, north-up Web Mercator view of the map's camera.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class Projection {
    private static final double TILE = 256;
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * TILE * Math.pow(2, zoom);
    }

    static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double zoom = map.getCameraPosition().zoom;
        LatLng center = map.getCameraPosition().target;
        double x = worldX(latLng.longitude, zoom) - worldX(center.longitude, zoom) + map.centerX();
        double y = worldY(latLng.latitude, zoom) - worldY(center.latitude, zoom) + map.centerY();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double zoom = map.getCameraPosition().zoom;
        LatLng center = map.getCameraPosition().target;
        double size = TILE * Math.pow(2, zoom);
        double x = point.x - map.centerX() + worldX(center.longitude, zoom);
        double y = point.y - map.centerY() + worldY(center.latitude, zoom);
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }
}
