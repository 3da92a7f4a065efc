// Stand-in for the Tencent NavX navigation SDK (not served), under its short generated name: the
// MapApi of a navigation view, over the view's TencentMapNavi (field i).
package com.tencent.navix.core.map;

import com.tencent.navix.api.map.MapApi;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapContext;
import com.tencent.tencentmap.mapsdk.maps.TencentMapNavi;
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

public final class b_2 implements MapApi {
    private final TencentMapNavi i;

    public b_2(TencentMapNavi map) {
        i = map;
    }

    @Override
    public Marker addMarker(MarkerOptions options) {
        return i.addMarker(options);
    }

    @Override
    public Polyline addPolyline(PolylineOptions options) {
        return i.addPolyline(options);
    }

    @Override
    public Polygon addPolygon(PolygonOptions options) {
        return i.addPolygon(options);
    }

    @Override
    public VectorOverlay addVectorOverlay(VectorOverlayProvider provider) {
        return i.addVectorOverlay(provider);
    }

    @Override
    public CameraPosition getCameraPosition() {
        return i.getCameraPosition();
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        i.moveCamera(update);
    }

    @Override
    public void animateCamera(CameraUpdate update) {
        i.animateCamera(update);
    }

    @Override
    public Projection getProjection() {
        return i.getProjection();
    }

    @Override
    public UiSettings getUiSettings() {
        return i.getUiSettings();
    }

    @Override
    public TencentMapContext getMapContext() {
        return i.getMapContext();
    }

    @Override
    public void setMyLocationEnable(boolean enable) {
        i.setMyLocationEnabled(enable);
    }

    @Override
    public void setInfoWindowAdapter(TencentMap.InfoWindowAdapter adapter) {
        i.setInfoWindowAdapter(adapter);
    }

    @Override
    public void addOnMapLoadedCallback(TencentMap.OnMapLoadedCallback callback) {
        i.addOnMapLoadedCallback(callback);
    }

    @Override
    public void addOnMapClickListener(TencentMap.OnMapClickListener listener) {
        i.addOnMapClickListener(listener);
    }

    @Override
    public void addOnCameraChangeListener(TencentMap.OnCameraChangeListener listener) {
        i.addOnCameraChangeListener(listener);
    }

    @Override
    public void addOnMarkerClickListener(TencentMap.OnMarkerClickListener listener) {
        i.addOnMarkerClickListener(listener);
    }

    @Override
    public void addOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener) {
        i.addOnInfoWindowClickListener(listener);
    }

    @Override
    public void removeOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener) {
        i.removeOnInfoWindowClickListener(listener);
    }

    @Override
    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        i.addTencentMapGestureListener(listener);
    }
}
