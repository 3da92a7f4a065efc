// Stand-in for the Tencent driver/passenger sync SDK (lssupport, not served): a stop on the driver's
// route, with the (sub-)order it serves and its type (1 pick-up, 2 drop-off).
package com.tencent.map.lssupport.bean;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class TLSDWayPointInfo {
    private final String orderId;
    private final double lat;
    private final double lng;
    private final int type;

    private TLSDWayPointInfo(Builder builder) {
        orderId = builder.orderId;
        lat = builder.lat;
        lng = builder.lng;
        type = builder.type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public static class Builder {
        private String orderId;
        private double lat;
        private double lng;
        private int type;

        public Builder order(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder latLng(TLSLatlng latLng) {
            lat = latLng.getLatitude();
            lng = latLng.getLongitude();
            return this;
        }

        public Builder latLng(LatLng latLng) {
            lat = latLng.latitude;
            lng = latLng.longitude;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public TLSDWayPointInfo build() {
            return new TLSDWayPointInfo(this);
        }
    }
}
