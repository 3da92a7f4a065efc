/*
 * Callback that receives the route of a segment once it is selected.
 */
package com.amap.sctx.overlay.routepolyline;

import com.amap.sctx.core.routeinfo.RouteInfo;

public interface SegmentSelectListener {
    void onSegmentSelected(RouteInfo routeInfo);
}
