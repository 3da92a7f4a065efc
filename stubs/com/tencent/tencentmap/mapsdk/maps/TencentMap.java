// Stand-in for the Tencent map SDK (not served with the members the app calls): a map with no
// renderer. It keeps the camera, settings and overlays that the app sets and hands them back;
// camera changes are applied at once and reported to the camera listener.
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Overlay;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlayProvider;
import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public static final int MAP_TYPE_NORMAL = 1000;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final TencentMapContext mapContext = new TencentMapContext();
    private final List<Overlay> overlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 3, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    /**
     * The map type, style, traffic and building settings are only stored here, some of them
     * without ever being read; with no renderer they change nothing that is drawn, unlike the SDK,
     * where they change how the map looks.
     */
    private int mapStyle;
    private boolean trafficEnabled, myLocationEnabled, buildingsShown = true;
    private int minZoom = 3, maxZoom = 20;
    private int centerX = -1, centerY = -1;
    private int nextId;
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;

    public TencentMap(View view) {
        this.view = view;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    int centerX() {
        return centerX >= 0 ? centerX : view.getWidth() / 2;
    }

    int centerY() {
        return centerY >= 0 ? centerY : view.getHeight() / 2;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public TencentMapContext getMapContext() {
        return mapContext;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(this, camera);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChange(camera);
            listener.onCameraChangeFinished(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStyle(int style) {
        mapStyle = style;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void showBuilding(boolean show) {
        buildingsShown = show;
    }

    public void setMinZoomLevel(int zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomLevel(int zoom) {
        maxZoom = zoom;
    }

    private String nextId(String kind) {
        return kind + "_" + nextId++;
    }

    private <T extends Overlay> T keep(T overlay) {
        overlays.add(overlay);
        return overlay;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] marker = new Marker[1];
        marker[0] = keep(new Marker(nextId("marker"), options, () -> overlays.remove(marker[0])));
        return marker[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] line = new Polyline[1];
        line[0] = keep(new Polyline(nextId("polyline"), options, () -> overlays.remove(line[0])));
        return line[0];
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon[] polygon = new Polygon[1];
        polygon[0] = keep(new Polygon(nextId("polygon"), options, () -> overlays.remove(polygon[0])));
        return polygon[0];
    }

    public VectorOverlay addVectorOverlay(VectorOverlayProvider provider) {
        VectorOverlay[] overlay = new VectorOverlay[1];
        overlay[0] = keep(provider.create(nextId("vector"), () -> overlays.remove(overlay[0])));
        return overlay[0];
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clearAllOverlays() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.remove();
        }
    }

    /** The map reports itself loaded once the caller is ready for it (no tiles to wait for). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.clear();
        addOnCameraChangeListener(listener);
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null) {
            cameraChangeListeners.add(listener);
        }
    }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        setOnMapLoadedCallback(callback);
    }

    /** Draws the map as it is; with no renderer that is its background. */
    public void snapshot(SnapshotReadyCallback callback) {
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shot));
        callback.onSnapshotReady(shot);
    }

    /** Markers and the map get no taps without a touch layer, so these listeners are not kept. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void addOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
    }

    public void addOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void removeOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /**
     * The adapter is kept but never asked for views, because this stub draws no info windows; in
     * the SDK, the adapter supplies the views for a marker's info window.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setTencentMapGestureListener(TencentMapGestureListener listener) {
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(android.graphics.Bitmap snapshot);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
