// Stand-in for the Tencent NavX navigation SDK (not served): the answer to a driving plan request,
// a plan or an error.
package com.tencent.navix.api.plan;

import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavRoutePlan;

public interface DriveRoutePlanRequestCallback {
    void onResultCallback(NavRoutePlan<NavDriveRoute> plan, NavError error);
}
