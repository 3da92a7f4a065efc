// Stand-in for the Tencent search SDK (not served): how a driving route is searched: the trip
// (policy: PICKUP, to a passenger) and the route preferences (none are named by the app).
package com.tencent.lbssearch.object.param;

public class DrivingParam {
    public enum Policy {
        PICKUP
    }

    public enum Preference {
    }
}
