// Stand-in for the Tencent NavX navigation SDK (not served): a route plan request.
package com.tencent.navix.api.plan;

import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import java.util.ArrayList;
import java.util.List;

public final class RoutePlanRequester {
    public final NavRouteReqParam.TravelMode travelMode;
    public final NavSearchPoint start;
    public final NavSearchPoint end;
    public final List<NavSearchPoint> wayPoints;
    public final DriveRoutePlanOptions options;

    private RoutePlanRequester(Builder builder) {
        travelMode = builder.travelMode;
        start = builder.start;
        end = builder.end;
        wayPoints = builder.wayPoints;
        options = builder.options;
    }

    public static Builder newBuilder(NavRouteReqParam.TravelMode travelMode) {
        return new Builder(travelMode);
    }

    public static final class Builder {
        private final NavRouteReqParam.TravelMode travelMode;
        private NavSearchPoint start;
        private NavSearchPoint end;
        private List<NavSearchPoint> wayPoints = new ArrayList<>();
        private DriveRoutePlanOptions options;

        Builder(NavRouteReqParam.TravelMode travelMode) {
            this.travelMode = travelMode;
        }

        public Builder start(NavSearchPoint start) {
            this.start = start;
            return this;
        }

        public Builder end(NavSearchPoint end) {
            this.end = end;
            return this;
        }

        public Builder wayPoints(List<NavSearchPoint> wayPoints) {
            this.wayPoints = wayPoints == null ? new ArrayList<>() : new ArrayList<>(wayPoints);
            return this;
        }

        public Builder options(DriveRoutePlanOptions options) {
            this.options = options;
            return this;
        }

        public RoutePlanRequester build() {
            return new RoutePlanRequester(this);
        }
    }
}
