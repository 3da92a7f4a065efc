// Stand-in for the Tencent NavX navigation SDK (not served): the start, destination and way-point
// icons (each with a second, label icon).
package com.tencent.navix.api.config;

public class RouteMarkerStyleConfig {
    public BitmapCreator start, startLabel, dest, destLabel, waypoint;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final RouteMarkerStyleConfig config = new RouteMarkerStyleConfig();

        public Builder setDefaultMakerOfStart(BitmapCreator icon, BitmapCreator label) {
            config.start = icon;
            config.startLabel = label;
            return this;
        }

        public Builder setDefaultMarkerOfDest(BitmapCreator icon, BitmapCreator label) {
            config.dest = icon;
            config.destLabel = label;
            return this;
        }

        public Builder setDefaultMarkerOfWaypoint(BitmapCreator icon) {
            config.waypoint = icon;
            return this;
        }

        public RouteMarkerStyleConfig build() {
            return config;
        }
    }
}
