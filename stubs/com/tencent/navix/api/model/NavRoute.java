// Stand-in for the Tencent NavX navigation SDK (not served): what every planned route has, its id.
package com.tencent.navix.api.model;

public interface NavRoute {
    String getRouteId();
}
