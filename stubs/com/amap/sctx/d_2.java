// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: one over-speed
// event, under the SDK's short generated names: a/b = where it started and ended, c = when it started,
// d = how long it lasted, e = the average speed.
package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

public class d_2 {
    public LatLng a;
    public LatLng b;
    public long c;
    public long d;
    public float e;
}
