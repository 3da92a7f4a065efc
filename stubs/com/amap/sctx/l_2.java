// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: a route colour
// pair, under the SDK's short generated name.
package com.amap.sctx;

public class l_2 {
    public final int fillColor;
    public final int borderColor;

    public l_2(int fillColor, int borderColor) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
    }
}
