// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: the relay order a
// driver takes on after the current one: its id and where its passenger is picked up.
package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

public class SCTXRelayOrderInfo {
    private final String orderId;
    private final LatLng start;

    public SCTXRelayOrderInfo(String orderId, LatLng start) {
        this.orderId = orderId;
        this.start = start;
    }

    public String getOrderId() {
        return orderId;
    }

    public LatLng getStart() {
        return start;
    }
}
