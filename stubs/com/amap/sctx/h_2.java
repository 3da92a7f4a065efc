// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: options a sync
// manager is created with, under the SDK's short generated names (h takes a number, f and g flags);
// kept as set.
package com.amap.sctx;

public class h_2 {
    private int h;
    private boolean f;
    private boolean g;

    public void h(int value) {
        h = value;
    }

    public void f(boolean value) {
        f = value;
    }

    public void g(boolean value) {
        g = value;
    }
}
