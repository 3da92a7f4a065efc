// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: a route offered
// to the driver to choose from (the route listener's c_2.b_2.a). The app reads nothing from it.
package com.amap.sctx;

public class NaviPathInfo {
}
