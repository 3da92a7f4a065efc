// Stand-in for the Tencent NavX navigation SDK (not served): the overlay calls of a navigation map.
package com.tencent.navix.api.map;

import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlayProvider;

public interface MapApi {
    Polyline addPolyline(PolylineOptions options);

    Polygon addPolygon(PolygonOptions options);

    VectorOverlay addVectorOverlay(VectorOverlayProvider provider);
}
