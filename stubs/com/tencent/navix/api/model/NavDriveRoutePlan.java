// Stand-in for the Tencent NavX navigation SDK (not served): a plan of driving routes.
package com.tencent.navix.api.model;

import java.util.List;

public class NavDriveRoutePlan extends NavRoutePlan<NavDriveRoute> {
    public NavDriveRoutePlan(List<NavDriveRoute> routes) {
        super(routes);
    }
}
