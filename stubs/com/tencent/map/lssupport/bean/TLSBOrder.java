// Stand-in for the Tencent driver/passenger sync SDK (lssupport, not served): the order the driver
// shares: id, status (0 none, 2 pick-up, 3 trip), type (0 normal, 2 pool) and the driver's status
// (0 off duty, 1 free, 2 serving; the SDK spells the setter "Drvier").
package com.tencent.map.lssupport.bean;

public class TLSBOrder {
    private String orderId;
    private int orderStatus;
    private int orderType;
    private int driverStatus;

    public TLSBOrder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public TLSBOrder setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public TLSBOrder setOrderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    public TLSBOrder setDrvierStatus(int driverStatus) {
        this.driverStatus = driverStatus;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getDrvierStatus() {
        return driverStatus;
    }
}
