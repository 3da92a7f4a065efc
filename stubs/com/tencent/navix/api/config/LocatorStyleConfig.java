// Stand-in for the Tencent NavX navigation SDK (not served): how the car is drawn, by day and night.
package com.tencent.navix.api.config;

public class LocatorStyleConfig {
    public final boolean compassEnable, gravityLineEnable;
    public final LocatorStyle dayLocatorStyle, nightLocatorStyle;

    LocatorStyleConfig(Builder b) {
        compassEnable = b.compass;
        gravityLineEnable = b.gravityLine;
        dayLocatorStyle = b.day;
        nightLocatorStyle = b.night;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        boolean compass, gravityLine;
        LocatorStyle day, night;

        public Builder setCompassEnable(boolean enable) {
            compass = enable;
            return this;
        }

        public Builder setGravityLineEnable(boolean enable) {
            gravityLine = enable;
            return this;
        }

        public Builder setDayLocatorStyle(LocatorStyle style) {
            day = style;
            return this;
        }

        public Builder setNightLocatorStyle(LocatorStyle style) {
            night = style;
            return this;
        }

        public LocatorStyleConfig build() {
            return new LocatorStyleConfig(this);
        }
    }

    public static class LocatorStyle {
        public final BitmapCreator locator, locatorForWeakGps;

        LocatorStyle(BitmapCreator locator, BitmapCreator weak) {
            this.locator = locator;
            locatorForWeakGps = weak;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            BitmapCreator locator, weak;

            public Builder setLocator(BitmapCreator creator) {
                locator = creator;
                return this;
            }

            public Builder setLocatorForWeakGps(BitmapCreator creator) {
                weak = creator;
                return this;
            }

            public LocatorStyle build() {
                return new LocatorStyle(locator, weak);
            }
        }
    }
}
