// Stand-in for the Tencent NavX navigation SDK (not served): the settings of the navigation map views
// it creates.
package com.tencent.navix.core.view;

import com.tencent.tencentmap.mapsdk.maps.model.MapViewType;

public final class NavigatorMapView {
    public static final Options sOptions = new Options();

    private NavigatorMapView() {
    }

    public static final class Options {
        private MapViewType mapViewType = MapViewType.SurfaceView;

        public void setMapViewType(MapViewType type) {
            mapViewType = type;
        }

        public MapViewType getMapViewType() {
            return mapViewType;
        }
    }
}
