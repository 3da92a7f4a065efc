// Stand-in for the Tencent NavX navigation SDK (not served): driving plan settings.
package com.tencent.navix.api.plan;

public class DriveRoutePlanOptions {
    public final int routeSearchRetryTimes;
    public final int naviScene;

    DriveRoutePlanOptions(int retry, int scene) {
        routeSearchRetryTimes = retry;
        naviScene = scene;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int retry, scene;

        public Builder routeSearchRetryTimes(int times) {
            retry = times;
            return this;
        }

        public Builder naviScene(int scene) {
            this.scene = scene;
            return this;
        }

        public DriveRoutePlanOptions build() {
            return new DriveRoutePlanOptions(retry, scene);
        }
    }
}
