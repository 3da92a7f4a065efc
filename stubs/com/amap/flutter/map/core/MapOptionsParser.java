// Stand-in for the AMap Flutter map plugin (not served): reads the map options that Dart sends,
// keyed by the MapOptions names (a missing key keeps the default).
package com.amap.flutter.map.core;

import com.briletia.driver.map.map.MapOptions;
import java.util.Map;

/**
 * A non-Map gives null; otherwise each listed key is copied onto a new MapOptions, whose own
 * values are the defaults.
 */
public final class MapOptionsParser {
    private MapOptionsParser() {
    }

    public static MapOptions parseMapOptions(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        MapOptions options = new MapOptions(null);
        options.setTouchEnabled(bool(map, "touchEnabled", options.isTouchEnabled()));
        options.setCompassEnabled(bool(map, "compassEnabled", options.isCompassEnabled()));
        options.setRotateEnabled(bool(map, "rotateEnabled", options.isRotateEnabled()));
        options.setTiltEnabled(bool(map, "tiltEnabled", options.isTiltEnabled()));
        options.setMyLocationEnabled(bool(map, "myLocationEnabled", options.isMyLocationEnabled()));
        options.setScrollEnabled(bool(map, "scrollEnabled", options.isScrollEnabled()));
        options.setTrafficEnabled(bool(map, "trafficEnabled", options.isTrafficEnabled()));
        options.setZoomEnabled(bool(map, "zoomEnabled", options.isZoomEnabled()));
        options.setRotateGesturesEnabled(bool(map, "rotateGesturesEnabled", options.isRotateGesturesEnabled()));
        options.setIndoorEnabled(bool(map, "indoorEnabled", options.isIndoorEnabled()));
        options.setBuildingsEnabled(bool(map, "buildingsEnabled", options.isBuildingsEnabled()));
        // Numbers are cut by intValue, so a mapType of 2.7 becomes 2.
        if (map.get("mapType") instanceof Number) {
            options.setMapType(((Number) map.get("mapType")).intValue());
        }
        if (map.get("customStyleId") instanceof Number) {
            options.setCustomStyleId(((Number) map.get("customStyleId")).intValue());
        }
        return options;
    }

    private static boolean bool(Map<?, ?> map, String key, boolean fallback) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }
}
