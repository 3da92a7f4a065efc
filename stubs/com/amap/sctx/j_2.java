// Stand-in for the AMap SCTX SDK (not served), under the SDK's short generated names: the route
// overlay options that a sync view draws with (kept as set, for the view to read back), and the
// SDK's privacy consent (h: shown and contained, g: agreed), handed on to the AMap map and navi SDKs
// (served), which refuse to start without it; the consent is also kept for the sync manager (c_2).
// A0 takes a number the app sets (1) and is kept as set.
package com.amap.sctx;

import android.content.Context;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.NaviSetting;
import com.amap.api.maps.model.BitmapDescriptor;

public class j_2 {

    public BitmapDescriptor startMarker;
    public BitmapDescriptor endMarker;
    public BitmapDescriptor wayPointMarker;
    public BitmapDescriptor carMarker;
    public boolean trafficShown = true;
    public boolean autoZoom;
    public float lineWidth;
    public float passedLineWidth;
    public float[] margins = new float[4];
    public r_2 routeRequest;
    public int a0;
    static boolean privacyContained;
    static boolean privacyShown;
    static boolean privacyAgreed;

    public static void h(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
        MapsInitializer.updatePrivacyShow(context, isContains, isShow);
        NaviSetting.updatePrivacyShow(context, isContains, isShow);
    }

    public static void g(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
        MapsInitializer.updatePrivacyAgree(context, isAgree);
        NaviSetting.updatePrivacyAgree(context, isAgree);
    }

    public j_2 T0(BitmapDescriptor startMarker) {
        this.startMarker = startMarker;
        return this;
    }

    public j_2 f(BitmapDescriptor endMarker) {
        this.endMarker = endMarker;
        return this;
    }

    public j_2 G0(BitmapDescriptor wayPointMarker) {
        this.wayPointMarker = wayPointMarker;
        return this;
    }

    public j_2 b(BitmapDescriptor carMarker) {
        this.carMarker = carMarker;
        return this;
    }

    public j_2 K0(boolean trafficShown) {
        this.trafficShown = trafficShown;
        return this;
    }

    public j_2 e(boolean autoZoom) {
        this.autoZoom = autoZoom;
        return this;
    }

    public j_2 x0(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public j_2 y0(float passedLineWidth) {
        this.passedLineWidth = passedLineWidth;
        return this;
    }

    public j_2 t0(float left, float right, float top, float bottom) {
        margins = new float[]{left, right, top, bottom};
        return this;
    }

    public j_2 A0(int value) {
        a0 = value;
        return this;
    }

    public j_2 M0(r_2 routeRequest) {
        this.routeRequest = routeRequest;
        return this;
    }
}
