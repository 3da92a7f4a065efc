// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: the properties of
// the order a sync manager follows (type 0 normal, 1 pool; the order id), under the SDK's short
// generated names: h = the order was placed through AMap.
package com.amap.sctx;

public class e_2 {
    private final int orderType;
    private final String orderId;
    private boolean placedThroughAmap;

    public e_2(int orderType, String orderId) {
        this.orderType = orderType;
        this.orderId = orderId;
    }

    public void h(boolean placedThroughAmap) {
        this.placedThroughAmap = placedThroughAmap;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isPlacedThroughAmap() {
        return placedThroughAmap;
    }
}
