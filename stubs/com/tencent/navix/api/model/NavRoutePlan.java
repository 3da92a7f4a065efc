// Stand-in for the Tencent NavX navigation SDK (not served): the routes a plan request found.
package com.tencent.navix.api.model;

import java.util.List;

public class NavRoutePlan<T> {
    private final List<T> routes;

    public NavRoutePlan(List<T> routes) {
        this.routes = routes;
    }

    public List<T> getRoutes() {
        return routes;
    }
}
