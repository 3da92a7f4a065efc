/*
 * Implements the app's MapController on top of a TencentMap. It turns app camera updates,
 * coordinates, overlay options and style codes into SDK calls, and turns SDK callbacks back into
 * listener calls that use app types. Markers created through addMarker are kept in a list, so
 * marker clicks, info-window clicks and InfoWindowAdapterBridge can map an SDK Marker back to its
 * MapMarker wrapper. Polygons, polylines and heat maps are not tracked. SDK events reach the
 * listener properties once the constructor has registered this object.
 */
package com.briletia.driver.map.map

import android.graphics.Point
import com.briletia.driver.map.MapConverter
import com.briletia.driver.map.map.MapController.OnCameraChangeListener
import com.briletia.driver.map.map.MapController.OnMapClickListener
import com.briletia.driver.map.map.MapController.OnMapGestureListener
import com.briletia.driver.map.map.MapController.OnMapLoadedListener
import com.briletia.driver.map.map.MapController.Projection
import com.briletia.driver.map.map.Marker2.MarkerOptions2
import com.briletia.driver.map.map.PolygonOverlay.PolygonOptions2
import com.briletia.driver.map.map.PolylineOverlay.PolylineOptions2
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.camera.ChangeLatLng
import com.briletia.driver.map.bean.camera.NewLatLng
import com.briletia.driver.map.bean.camera.NewLatLngBearing
import com.briletia.driver.map.bean.camera.NewLatLngZoom
import com.briletia.driver.map.bean.camera.NewLatLngZoomBounds
import com.briletia.driver.map.bean.camera.NewLatLngZoomBoundsRect
import com.briletia.driver.map.bean.camera.NewLatLngZoomTiltBearing
import com.briletia.driver.map.bean.camera.RotateTo
import com.briletia.driver.map.bean.camera.T3CameraPosition
import com.briletia.driver.map.bean.camera.T3CameraUpdate
import com.briletia.driver.map.bean.camera.ZoomTo
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener

/**
 * internalMapListener decides whether the init block registers this object for the map's loaded,
 * gesture, click, camera and marker-click callbacks. Info-window clicks are registered separately,
 * in setInfoWindow.
 */
class TencentMapAdapter(
    val tencentMap: TencentMap,
    internalMapListener: Boolean = true
) : MapController,
    TencentMap.OnMapLoadedCallback,
    TencentMap.OnMapClickListener,
    TencentMap.OnCameraChangeListener,
    TencentMap.OnMarkerClickListener,
    TencentMap.OnInfoWindowClickListener,
    TencentMapGestureListener {
    override val source: Int
        get() = 3
    /**
     * Returns null when the SDK reports no camera position; otherwise the position is converted
     * through MapConverter on every call.
     */
    override fun getCamera(): T3CameraPosition? =
        tencentMap.cameraPosition?.let { MapConverter.toT3CameraPosition(it) }
    /**
     * Each listener is optional, and a null listener turns the matching SDK callback below into a
     * no-op.
     */
    override var mapLoadedListener: OnMapLoadedListener? = null
    override var mapGestureListener: OnMapGestureListener? = null
    override var mapClickListener: OnMapClickListener? = null
    override var cameraChangeListener: OnCameraChangeListener? = null
    /**
     * Created on first use and then reused. Each conversion reads tencentMap.projection again, so
     * results follow the current camera.
     */
    private val screenProjection: Projection by lazy {
        object : Projection {
            override fun fromScreenLocation(point: Point): T3LatLng? {
                return tencentMap.projection.fromScreenLocation(point)?.let { MapConverter.fromTencentLatLng(it) }
            }

            override fun toScreenLocation(latLng: T3LatLng): Point? {
                // Only latitude and longitude are copied into the SDK LatLng before projecting.
                return tencentMap.projection.toScreenLocation(LatLng(latLng.latitude, latLng.longitude))
            }
        }
    }

    override fun getProjection(): Projection {
        return screenProjection
    }


    /**
     * Holds the handler given to setInfoWindow; onInfoWindowClick reports clicks to it.
     */
    private var infoWindow: MarkerInfoHandler? = null
    /**
     * Lists only markers created through addMarker, so findWrapperByMarker cannot resolve SDK
     * markers added any other way. removeMarker and clear keep this list in step with the map.
     */
    private val markers = ArrayList<Marker2>(5)

    init {
        // When this is false, none of the five callbacks is registered here, so the listener
        // properties receive nothing through them.
        if (internalMapListener) {
            tencentMap.setOnMapLoadedCallback(this)
            tencentMap.setTencentMapGestureListener(this)
            tencentMap.setOnMapClickListener(this)
            tencentMap.setOnCameraChangeListener(this)
            tencentMap.setOnMarkerClickListener(this)
        }
    }

    /**
     * Removes every overlay from the map and then forgets the tracked markers. Polygons and
     * polylines are never tracked, so only the SDK call removes them.
     */
    override fun clear() {
        tencentMap.clearAllOverlays()
        markers.clear()
    }

    override fun setMapCenter(x: Int, y: Int) {
        tencentMap.setPointToCenter(x, y)
    }

    /**
     * Each call installs a new InfoWindowAdapterBridge that looks markers up through this adapter.
     * Passing null removes the SDK adapter, but a click listener set earlier stays registered, and
     * with infoWindow now null those clicks are ignored.
     */
    override fun setInfoWindow(infoHandler: MarkerInfoHandler?) {
        this.infoWindow = infoHandler
        if (infoHandler != null) {
            tencentMap.setInfoWindowAdapter(InfoWindowAdapterBridge(infoHandler, this))
            tencentMap.setOnInfoWindowClickListener(this)
        } else {
            tencentMap.setInfoWindowAdapter(null)
        }
    }

    override fun setMapOptions(options: MapOptions) {
        tencentMap.uiSettings.isMyLocationButtonEnabled = options.isCompassEnabled
        tencentMap.uiSettings.isCompassEnabled = options.isTiltEnabled
        tencentMap.uiSettings.isZoomControlsEnabled = options.isMyLocationEnabled
        tencentMap.uiSettings.isZoomGesturesEnabled = options.isScrollEnabled
        tencentMap.uiSettings.isRotateGesturesEnabled = options.isRotateGesturesEnabled
        tencentMap.uiSettings.isTiltGesturesEnabled = options.isZoomEnabled
        tencentMap.uiSettings.isRotateGesturesEnabled = options.isRotateGesturesEnabled
        tencentMap.uiSettings.setGestureScaleByMapCenter(options.isTrafficEnabled)
        // App logo setting -> SDK logo position code
        tencentMap.uiSettings.setLogoPosition(
            when (options.customStyleId) {
                0 -> 0
                1 -> 4
                else -> 1
            }
        )
        tencentMap.isTrafficEnabled = options.isTouchEnabled
        tencentMap.setMinZoomLevel(options.zoomStep.toInt())
        tencentMap.setMaxZoomLevel(options.maxTilt.toInt())
        tencentMap.showBuilding(options.isRotateEnabled)
        tencentMap.isMyLocationEnabled = options.isIndoorEnabled
        if (options.isBuildingsEnabled) {
            tencentMap.setMapStyle(3)
        }
    }

    /**
     * Records the new wrapper so that later SDK click events on its marker can be traced back to
     * it.
     */
    override fun addMarker(options: MarkerOptions2): Marker2 {
        val marker = MapMarker.createMarker(tencentMap, options)
        markers.add(marker)
        return marker
    }

    /**
     * 移除标记点
     */
    override fun removeMarker(marker: Marker2?) {
        // A null marker is ignored. Otherwise it must be a MapMarker or the cast throws; the SDK
        // marker leaves the map before the wrapper leaves the list.
        if (marker == null) {
            return
        }
        (marker as MapMarker).getMarker().remove()
        markers.remove(marker)
    }

    override fun addText(options: LabelOverlay.LabelOptions): LabelOverlay {
        // Makes no SDK call: text labels get an UnsupportedMarker, and removeText does nothing.
        return UnsupportedMarker()
    }

    override fun removeText(text: LabelOverlay?) {
    }

    override fun addHeatMapLayer(options: HeatMapProvider.HeatMapOptions): HeatMapProvider {
        // Heat-map layers are not tracked by this adapter, so removing one needs the returned
        // HeatMapOverlay.
        return HeatMapOverlay.createOnTencentMap(tencentMap, options)
    }

    /**
     * Requires a HeatMapOverlay from addHeatMapLayer; any other HeatMapProvider fails the cast.
     */
    override fun removeHeatMapLayer(heatMapLayer: HeatMapProvider) {
        (heatMapLayer as HeatMapOverlay).overlay.remove()
    }

    override fun addPolygon(options: PolygonOptions2): PolygonOverlay {
        return MapPolygon.createPolygon(tencentMap, options)
    }

    /**
     * Null is ignored; any other argument must be a MapPolygon, or the cast throws.
     */
    override fun removePolygon(polygon: PolygonOverlay?) {
        if (polygon == null) {
            return
        }
        (polygon as MapPolygon).getPolygon().remove()
    }

    override fun addPolyline(options: PolylineOptions2): PolylineOverlay {
        return MapPolyline.createPolyline(tencentMap, options)
    }

    /**
     * Null is ignored; any other argument must be a MapPolyline, or the cast throws.
     */
    override fun removePolyline(polyline: PolylineOverlay?) {
        if (polyline == null) {
            return
        }
        (polyline as MapPolyline).getPolyline().remove()
    }

    /**
     * Reverses setMapStyle for styles 2, 3, 4 and 6, and any other SDK type reads as 1. For
     * example, setMapStyle(5) stores 1000, and this then returns 1, not 5.
     */
    override fun getMapStyle(): Int {
        // Tencent map type code -> app map style code
        return when (tencentMap.mapType) {
            1008 -> {
                3
            }
            1011 -> {
                2
            }
            1012 -> {
                4
            }
            1013 -> {
                6
            }
            else -> 1
        }
    }

    /**
     * Unlisted app codes, 1 included, fall back to 1000, which getMapStyle reports as 1.
     */
    override fun setMapStyle(style: Int) {
        // App map style code -> Tencent map type code
        tencentMap.mapType = when (style) {
            2 -> 1011
            3 -> 1008
            4 -> 1012
            6 -> 1013
            else -> 1000
        }
    }

    /**
     * Builds at most one SDK CameraUpdate from the app update and applies it once. Update types
     * without a branch, and bounds updates with an empty point list, leave cameraUpdate null, so
     * the call does nothing.
     */
    override fun moveCamera(update: T3CameraUpdate, animated: Boolean) {
        var cameraUpdate: CameraUpdate? = null
        when (update) {
            is ZoomTo -> {
                cameraUpdate = CameraUpdateFactory.zoomTo(update.zoom)
            }
            is NewLatLng -> {
                cameraUpdate = CameraUpdateFactory.newLatLng(
                    LatLng(update.latLng.latitude, update.latLng.longitude)
                )
            }
            is RotateTo -> {
                // The app bearing becomes 360 minus itself, so 90 becomes 270 and 0 becomes 360.
                // Both camera-position branches below apply the same conversion.
                cameraUpdate = CameraUpdateFactory.rotateTo(360 - update.bearing, 0F)
            }
            is NewLatLngZoom -> {
                cameraUpdate =
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(update.latLng.latitude, update.latLng.longitude),
                        update.zoom
                    )
            }
            is ChangeLatLng -> {
                // Handled exactly like NewLatLng: the map is re-centred on the given point.
                cameraUpdate = CameraUpdateFactory.newLatLng(
                    LatLng(update.latLng.latitude, update.latLng.longitude)
                )
            }
            is NewLatLngBearing -> {
                // Zoom is fixed at 18 and tilt at 0 whatever the current camera shows; only the
                // position and bearing come from the update.
                cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        LatLng(update.latLng.latitude, update.latLng.longitude),
                        18.0F,
                        0F,
                        360 - update.bearing
                    )
                )
            }
            is NewLatLngZoomTiltBearing -> {
                cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        LatLng(update.latLng.latitude, update.latLng.longitude),
                        update.zoom,
                        update.tilt,
                        360 - update.bearing
                    )
                )
            }
            is NewLatLngZoomBounds -> {
                // A single point cannot form bounds, so the camera is only re-centred on it and
                // the padding goes unused. An empty list produces no update.
                if (update.latLngBounds.size == 1) {
                    cameraUpdate = CameraUpdateFactory.newLatLng(
                        LatLng(
                            update.latLngBounds[0].latitude,
                            update.latLngBounds[0].longitude
                        )
                    )
                } else if (update.latLngBounds.size > 1) {
                    // Every point widens the bounds. For example, two opposite corners of a route
                    // give a box around both, fitted to the view with one uniform padding.
                    val latLngBounds = LatLngBounds.builder()
                    update.latLngBounds.forEach { item ->
                        latLngBounds.include(
                            LatLng(
                                item.latitude,
                                item.longitude
                            )
                        )
                    }
                    cameraUpdate =
                        CameraUpdateFactory.newLatLngBounds(
                            latLngBounds.build(),
                            update.padding
                        )
                }
            }
            is NewLatLngZoomBoundsRect -> {
                // Single-point and empty lists are handled the same way as in NewLatLngZoomBounds;
                // only longer lists use the four per-side paddings.
                if (update.latLngBounds.size == 1) {
                    cameraUpdate = CameraUpdateFactory.newLatLng(
                        LatLng(
                            update.latLngBounds[0].latitude,
                            update.latLngBounds[0].longitude
                        )
                    )
                } else if (update.latLngBounds.size > 1) {
                    val latLngBounds = LatLngBounds.builder()
                    update.latLngBounds.forEach { item ->
                        latLngBounds.include(
                            LatLng(
                                item.latitude,
                                item.longitude
                            )
                        )
                    }
                    cameraUpdate =
                        CameraUpdateFactory.newLatLngBoundsRect(
                            latLngBounds.build(),
                            update.paddingLeft,
                            update.paddingRight,
                            update.paddingTop,
                            update.paddingBottom
                        )
                }
            }
            else -> {}
        }
        // animated chooses between an animated transition and an immediate jump to the same
        // target.
        if (cameraUpdate != null) {
            if (animated) {
                tencentMap.animateCamera(cameraUpdate)
            } else {
                tencentMap.moveCamera(cameraUpdate)
            }
        }
    }

    override fun onMapLoaded() {
        mapLoadedListener?.onMapLoaded()
    }

    override fun onMapClick(latLng: LatLng?) {
        // The SDK value, which may be null, is passed to MapConverter without a check.
        mapClickListener?.onMapClick(MapConverter.fromTencentLatLng(latLng))
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        cameraChangeListener?.onCameraChange(MapConverter.toT3CameraPosition(cameraPosition))
    }

    /**
     * The SDK's finished-change callback reaches the app as onCameraIdle, while each intermediate
     * change goes to onCameraChange.
     */
    override fun onCameraChangeFinished(cameraPosition: CameraPosition?) {
        cameraChangeListener?.onCameraIdle(MapConverter.toT3CameraPosition(cameraPosition))
    }

    /**
     * Returns the wrapper's performClick result. A null marker, or one not created through
     * addMarker, gives false.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        return marker?.run {
            this@TencentMapAdapter.findWrapperByMarker(this)?.performClick()
        } ?: false
    }

    /**
     * Empty: the click position of the info window is not forwarded.
     */
    override fun onInfoWindowClickLocation(x: Int, y: Int, width: Int, height: Int) {

    }

    /**
     * Only clicks on tracked markers reach the handler, and only while setInfoWindow has set one.
     */
    override fun onInfoWindowClick(marker: Marker) {
        findWrapperByMarker(marker)?.let {
            infoWindow?.onMarkerClicked(it)
        }
    }

    /**
     * Searches the tracked list in order, comparing SDK markers for equality. The first match
     * wins, and untracked markers give null.
     */
    private fun findWrapperByMarker(marker: Marker): MapMarker? {
        markers.forEach {
            if ((it as? MapMarker)?.getMarker() == marker) {
                return it
            }
        }
        return null
    }

    /**
     * Two-finger counter moves are not forwarded to the gesture listener.
     */
    override fun onTwoFingerMoveAgainst(
        status: TencentMapGestureListener.TwoFingerMoveAgainstStatus?,
        cameraPosition: CameraPosition?
    ): Boolean {
        return true
    }

    /**
     * This gesture and each one below is forwarded with its screen coordinates, and each returns
     * true whether or not a gesture listener is set.
     */
    override fun onUp(x: Float, y: Float): Boolean {
        mapGestureListener?.onUp(x, y)
        return true
    }

    override fun onDown(x: Float, y: Float): Boolean {
        mapGestureListener?.onDown(x, y)
        return true
    }

    override fun onSingleTap(x: Float, y: Float): Boolean {
        mapGestureListener?.onSingleTap(x, y)
        return true
    }

    override fun onDoubleTap(x: Float, y: Float): Boolean {
        mapGestureListener?.onDoubleTap(x, y)
        return true
    }

    override fun onScroll(x: Float, y: Float): Boolean {
        mapGestureListener?.onScroll(x, y)
        return true
    }

    override fun onFling(x: Float, y: Float): Boolean {
        mapGestureListener?.onFling(x, y)
        return true
    }

    /**
     * Empty: this trigger-specific callback is not forwarded; only onMapStable reaches the
     * listener.
     */
    override fun onMapStableBy(trigger: CameraPosition.Trigger?) {
    }

    override fun onMapStable() {
        mapGestureListener?.onMapStable()
    }

    override fun onLongPress(x: Float, y: Float): Boolean {
        mapGestureListener?.onLongPress(x, y)
        return true
    }

    companion object {
        /**
         * Exposes the private lookup so that InfoWindowAdapterBridge can resolve an SDK marker to
         * its MapMarker through a given adapter.
         */
        fun findWrapper(adapter: TencentMapAdapter, marker: Marker): MapMarker? {
            return adapter.findWrapperByMarker(marker)
        }
    }
}
