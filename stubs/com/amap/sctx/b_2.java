// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: one passenger's
// position in a pool order, under the SDK's short generated names: a = the position, b = the sub-order.
package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

public class b_2 {
    private final String subOrderId;
    private final LatLng position;

    public b_2(String subOrderId, LatLng position) {
        this.subOrderId = subOrderId;
        this.position = position;
    }

    public LatLng a() {
        return position;
    }

    public String b() {
        return subOrderId;
    }
}
