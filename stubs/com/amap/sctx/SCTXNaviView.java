// Stand-in for the AMap SCTX SDK (not served): the sync navigation view, an AMap navigation view
// (served) with the SDK's options and view modes (0 map, 1 navigation). Its short generated names:
// k = create, n = resume, m = pause, l = destroy, g = switch the view mode.
package com.amap.sctx;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;

public class SCTXNaviView extends FrameLayout {
    private final AMapNaviView naviView;
    private final AMapNaviViewOptions naviViewOptions = new AMapNaviViewOptions();
    private final j_2 routeOverlayOptions = new j_2();
    private SCTXNaviViewOptions options = new SCTXNaviViewOptions();
    private k_2 listener;
    private boolean routeOverlayVisible = true;
    private int viewMode = 1;

    public SCTXNaviView(Context context) {
        super(context);
        naviView = new AMapNaviView(context);
        naviView.setViewOptions(naviViewOptions);
        addView(naviView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return naviView.getMap();
    }

    public void setSCTXNaviViewListener(k_2 listener) {
        this.listener = listener;
    }

    public void setSCTXNaviViewOptions(SCTXNaviViewOptions options) {
        SCTXNaviViewOptions.NaviViewMapMode before = this.options.mapMode;
        this.options = options;
        if (listener != null && before != options.mapMode) {
            listener.onNaviViewMapModeChanged(options.mapMode);
        }
    }

    public SCTXNaviViewOptions getSCTXNaviViewOptions() {
        return options;
    }

    public j_2 getRouteOverlayOptions() {
        return routeOverlayOptions;
    }

    public void setRouteOverlayVisible(boolean visible) {
        routeOverlayVisible = visible;
    }

    public boolean isRouteOverlayVisible() {
        return routeOverlayVisible;
    }

    /** Switches the view mode (0 map, 1 navigation) and reports it. */
    public void g(int mode) {
        viewMode = mode;
        if (listener != null) {
            listener.onViewModeChange(0, mode);
            listener.onNaviViewShowMode(mode);
        }
    }

    public int getViewMode() {
        return viewMode;
    }

    public void k(Bundle savedInstanceState) {
        naviView.onCreate(savedInstanceState);
        if (listener != null) {
            listener.onSCTXNaviViewLoaded();
        }
    }

    public void n() {
        naviView.onResume();
    }

    public void m() {
        naviView.onPause();
    }

    public void l() {
        naviView.onDestroy();
    }
}
