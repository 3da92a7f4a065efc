// Stand-in for the AMap Flutter map plugin (not served): reads the my-location marker settings that
// Dart sends under "myLocationStyle" (null when there are none).
package com.amap.flutter.map.core;

import com.briletia.driver.map.map.MyLocationOverlay;
import java.util.Map;

public final class ListenerParser {
    private ListenerParser() {
    }

    public static MyLocationOverlay.MyLocationOptions parseListeners(Object value) {
        if (!(value instanceof Map) || !(((Map<?, ?>) value).get("myLocationStyle") instanceof Map)) {
            return null;
        }
        Map<?, ?> style = (Map<?, ?>) ((Map<?, ?>) value).get("myLocationStyle");
        MyLocationOverlay.MyLocationOptions options = new MyLocationOverlay.MyLocationOptions();
        if (style.get("mode") instanceof Number) {
            options.setStrokeColor(((Number) style.get("mode")).intValue());
        }
        if (style.get("sensorEnabled") instanceof Boolean) {
            options.setSensorEnabled((Boolean) style.get("sensorEnabled"));
        }
        return options;
    }
}
