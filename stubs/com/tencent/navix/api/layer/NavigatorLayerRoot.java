// Stand-in for the Tencent NavX navigation SDK (not served): a navigation map view. With no
// renderer it draws nothing; its map (TencentMapNavi, reached through getMapApi) keeps camera and
// overlays, and its settings are kept as set. Changing the nav mode is reported to its callbacks.
package com.tencent.navix.api.layer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.tencent.navix.api.config.AutoFollowConfig;
import com.tencent.navix.api.config.LocatorStyleConfig;
import com.tencent.navix.api.config.MapAutoScaleConfig;
import com.tencent.navix.api.config.RouteMarkerStyleConfig;
import com.tencent.navix.api.config.RouteStyleConfig;
import com.tencent.navix.api.map.MapApi;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.core.map.b_2;
import com.tencent.tencentmap.mapsdk.maps.TencentMapNavi;
import java.util.ArrayList;
import java.util.List;

public abstract class NavigatorLayerRoot extends FrameLayout {
    private final TencentMapNavi map = new TencentMapNavi(this);
    private final MapApi mapApi = new b_2(map);
    private final List<NavModeChangeCallback> navModeChangeCallbacks = new ArrayList<>();
    private NavMode navMode = NavMode.MODE_3D_TOWARDS_UP;
    public AutoFollowConfig autoFollowConfig;
    public LocatorStyleConfig locatorStyleConfig;
    public MapAutoScaleConfig autoScaleConfig;
    public RouteStyleConfig routeStyleConfig;
    public RouteMarkerStyleConfig routeMarkerStyleConfig;
    public boolean backupRoutesHidden;

    protected NavigatorLayerRoot(Context context) {
        super(context);
    }

    public MapApi getMapApi() {
        return mapApi;
    }

    public NavMode getNavMode() {
        return navMode;
    }

    public void setNavMode(NavMode mode) {
        navMode = mode;
        for (NavModeChangeCallback callback : new ArrayList<>(navModeChangeCallbacks)) {
            callback.onNavModeChange(mode, false);
        }
    }

    public void addNavModeChangeCallback(NavModeChangeCallback callback) {
        navModeChangeCallbacks.add(callback);
    }

    public void removeNavModeChangeCallback(NavModeChangeCallback callback) {
        navModeChangeCallbacks.remove(callback);
    }

    public void addViewLayer(View layer) {
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeViewLayer(View layer) {
        removeView(layer);
    }

    public void setAutoFollowConfig(AutoFollowConfig config) {
        autoFollowConfig = config;
    }

    public void setLocatorStyleConfig(LocatorStyleConfig config) {
        locatorStyleConfig = config;
    }

    public void setAutoScaleConfig(MapAutoScaleConfig config) {
        autoScaleConfig = config;
    }

    public void setRouteStyleConfig(RouteStyleConfig config) {
        routeStyleConfig = config;
    }

    public void setRouteMarkerStyleConfig(RouteMarkerStyleConfig config) {
        routeMarkerStyleConfig = config;
    }

    /** Hides the backup routes (all of them when routeIds is null). */
    public void setBackupRoutesHidden(List<String> routeIds, boolean hidden) {
        // In this stub routeIds is ignored: one flag stands for every backup route, whatever ids
        // are passed, so hiding one route hides them all.
        backupRoutesHidden = hidden;
    }

    public void setMapStyle(int style) {
        map.setMapStyle(style);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.clearAllOverlays();
    }

    public interface NavModeChangeCallback {
        void onNavModeChange(NavMode mode, boolean byUser);
    }
}
