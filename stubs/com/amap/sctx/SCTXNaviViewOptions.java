// Stand-in for the AMap SCTX SDK (not served): the options of a sync navigation view. The SDK's
// short generated setters are kept as they are called; each stores its value.
package com.amap.sctx;

import android.graphics.Bitmap;

public class SCTXNaviViewOptions {
    public enum NaviAngleMode {
        CAR_UP_MODE, NORTH_UP_MODE
    }

    public enum NaviViewMapMode {
        DAY, NEIGHT
    }

    public boolean a, b, c, e, t, z, q, s, y, d, r;
    public NaviAngleMode angleMode = NaviAngleMode.CAR_UP_MODE;
    public NaviViewMapMode mapMode = NaviViewMapMode.DAY;
    public Bitmap carBitmap;

    public void A(boolean value) {
        a = value;
    }

    public void B(boolean value) {
        b = value;
    }

    public void C(boolean value) {
        c = value;
    }

    public void E(boolean value) {
        e = value;
    }

    public void t(boolean value) {
        t = value;
    }

    public void z(boolean value) {
        z = value;
    }

    public void q(boolean value) {
        q = value;
    }

    public void s(boolean value) {
        s = value;
    }

    public void y(boolean value) {
        y = value;
    }

    public void D(boolean value) {
        d = value;
    }

    /** Whether the route bar below the map shows. */
    public void r(boolean value) {
        r = value;
    }

    public void u(NaviAngleMode mode) {
        angleMode = mode;
    }

    public void v(NaviViewMapMode mode) {
        mapMode = mode;
    }

    /** The car icon. */
    public void x(Bitmap bitmap) {
        carBitmap = bitmap;
    }
}
