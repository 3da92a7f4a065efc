// Stand-in for the Tencent NavX navigation SDK (not served): when the destination counts as reached
// (metres), and how far off the route near it still counts as on it.
package com.tencent.navix.api.config;

public class DestArriveConfig {
    public final int radiusOfDestArrive;
    public final int radiusOfDestOffRoute;

    DestArriveConfig(Builder b) {
        radiusOfDestArrive = b.arrive;
        radiusOfDestOffRoute = b.offRoute;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        int arrive = 50, offRoute = 200;

        public Builder setRadiusOfDestArrive(int metres) {
            arrive = metres;
            return this;
        }

        public Builder setRadiusOfDestOffRoute(int metres) {
            offRoute = metres;
            return this;
        }

        public DestArriveConfig build() {
            return new DestArriveConfig(this);
        }
    }
}
