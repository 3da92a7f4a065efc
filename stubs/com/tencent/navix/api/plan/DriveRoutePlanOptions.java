// Stand-in for the Tencent NavX navigation SDK (not served): driving plan settings: retries, scene
// (1 pick-up, 2 trip), the route server's request id and the route to start from (from a sync
// session), the passenger, the fixes before the start, and whether several routes are wanted.
package com.tencent.navix.api.plan;

import com.tencent.navix.api.model.NavGpsLocation;
import java.util.List;

public class DriveRoutePlanOptions {
    public final int routeSearchRetryTimes;
    public final int naviScene;
    public String webServiceRequestId;
    public String initialRouteId;
    public String userId;
    public List<NavGpsLocation> preLocations;
    public boolean multiRoute;

    DriveRoutePlanOptions(int retry, int scene) {
        routeSearchRetryTimes = retry;
        naviScene = scene;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int retry, scene;
        private String webServiceRequestId;
        private String initialRouteId;
        private String userId;
        private List<NavGpsLocation> preLocations;
        private boolean multiRoute;

        public Builder routeSearchRetryTimes(int times) {
            retry = times;
            return this;
        }

        public Builder naviScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder webServiceRequestId(String webServiceRequestId) {
            this.webServiceRequestId = webServiceRequestId;
            return this;
        }

        public Builder initialRouteID(String initialRouteId) {
            this.initialRouteId = initialRouteId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder preLocations(List<NavGpsLocation> preLocations) {
            this.preLocations = preLocations;
            return this;
        }

        public Builder multiRoute(boolean multiRoute) {
            this.multiRoute = multiRoute;
            return this;
        }

        public DriveRoutePlanOptions build() {
            DriveRoutePlanOptions options = new DriveRoutePlanOptions(retry, scene);
            options.webServiceRequestId = webServiceRequestId;
            options.initialRouteId = initialRouteId;
            options.userId = userId;
            options.preLocations = preLocations;
            options.multiRoute = multiRoute;
            return options;
        }
    }
}
