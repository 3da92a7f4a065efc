// Stand-in for the Tencent NavX navigation SDK (not served): route request settings.
package com.tencent.navix.api.model;

public class NavRouteReqParam {
    public enum TravelMode {
        TravelModeDriving
    }
}
