// Stand-in for the Tencent NavX navigation SDK (not served): the calls on a navigation view's map.
package com.tencent.navix.api.map;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapContext;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlayProvider;

public interface MapApi {
    Marker addMarker(MarkerOptions options);

    Polyline addPolyline(PolylineOptions options);

    Polygon addPolygon(PolygonOptions options);

    VectorOverlay addVectorOverlay(VectorOverlayProvider provider);

    CameraPosition getCameraPosition();

    void moveCamera(CameraUpdate update);

    void animateCamera(CameraUpdate update);

    Projection getProjection();

    UiSettings getUiSettings();

    TencentMapContext getMapContext();

    void setMyLocationEnable(boolean enable);

    void setInfoWindowAdapter(TencentMap.InfoWindowAdapter adapter);

    void addOnMapLoadedCallback(TencentMap.OnMapLoadedCallback callback);

    void addOnMapClickListener(TencentMap.OnMapClickListener listener);

    void addOnCameraChangeListener(TencentMap.OnCameraChangeListener listener);

    void addOnMarkerClickListener(TencentMap.OnMarkerClickListener listener);

    void addOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener);

    void removeOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener);

    void addTencentMapGestureListener(TencentMapGestureListener listener);
}
