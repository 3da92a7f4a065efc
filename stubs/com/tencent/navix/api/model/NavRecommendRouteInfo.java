// Stand-in for the Tencent NavX navigation SDK (not served): a better route on offer.
package com.tencent.navix.api.model;

public class NavRecommendRouteInfo {
    public String routeId;
}
