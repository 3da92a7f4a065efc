// Stand-in for the Tencent NavX navigation SDK (not served): route colours, main and backup, by day
// and night.
package com.tencent.navix.api.config;

public class RouteStyleConfig {
    public final RouteStyle dayMain, nightMain, dayBackup, nightBackup;

    RouteStyleConfig(Builder b) {
        dayMain = b.dayMain;
        nightMain = b.nightMain;
        dayBackup = b.dayBackup;
        nightBackup = b.nightBackup;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        RouteStyle dayMain, nightMain, dayBackup, nightBackup;

        public Builder setDayMainRouteStyle(RouteStyle style) {
            dayMain = style;
            return this;
        }

        public Builder setNightMainRouteStyle(RouteStyle style) {
            nightMain = style;
            return this;
        }

        public Builder setDayBackupRouteStyle(RouteStyle style) {
            dayBackup = style;
            return this;
        }

        public Builder setNightBackupRouteStyle(RouteStyle style) {
            nightBackup = style;
            return this;
        }

        public RouteStyleConfig build() {
            return new RouteStyleConfig(this);
        }
    }

    public static class RouteStyle {
        public int erase, eraseStroke, unknown, unknownStroke, smooth, smoothStroke, slow, slowStroke,
                verySlow, verySlowStroke, jam, jamStroke, lineWidth;

        public static RouteStyle ofMainDay() {
            return new RouteStyle();
        }

        public static RouteStyle ofBackupDay() {
            return new RouteStyle();
        }

        public RouteStyle setErase(int color) {
            erase = color;
            return this;
        }

        public RouteStyle setEraseStroke(int color) {
            eraseStroke = color;
            return this;
        }

        public RouteStyle setUnknown(int color) {
            unknown = color;
            return this;
        }

        public RouteStyle setUnknownStroke(int color) {
            unknownStroke = color;
            return this;
        }

        public RouteStyle setSmooth(int color) {
            smooth = color;
            return this;
        }

        public RouteStyle setSmoothStroke(int color) {
            smoothStroke = color;
            return this;
        }

        public RouteStyle setSlow(int color) {
            slow = color;
            return this;
        }

        public RouteStyle setSlowStroke(int color) {
            slowStroke = color;
            return this;
        }

        public RouteStyle setVerySlow(int color) {
            verySlow = color;
            return this;
        }

        public RouteStyle setVerySlowStroke(int color) {
            verySlowStroke = color;
            return this;
        }

        public RouteStyle setJam(int color) {
            jam = color;
            return this;
        }

        public RouteStyle setJamStroke(int color) {
            jamStroke = color;
            return this;
        }

        public RouteStyle setLineWidth(int width) {
            lineWidth = width;
            return this;
        }

        public RouteStyle build() {
            return this;
        }
    }
}
