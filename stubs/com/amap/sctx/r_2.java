// Stand-in for the AMap SCTX SDK (not served): how route requests are answered, under the SDK's
// short generated names: g = whether routes are requested, f = the request interval in ms.
package com.amap.sctx;

public class r_2 {
    private boolean enabled;
    private int intervalMillis;

    public r_2 g(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public r_2 f(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }
}
