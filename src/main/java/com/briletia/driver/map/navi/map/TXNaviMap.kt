/*
 * Adapts a Tencent navigation MapApi to the app's MapController interface. At construction it
 * registers itself with the SDK for map load, click, camera, marker-click and gesture callbacks.
 * It forwards each event, converted to app types through MapConverter, to whichever app listener
 * is set at that moment. Camera commands arrive as T3CameraUpdate subclasses and are turned into
 * SDK CameraUpdate objects. Markers made by addMarker are kept in a list so SDK Marker objects
 * from clicks and info windows can be mapped back to their Marker2 wrappers, while polylines,
 * polygons and heat maps are created and removed through their own wrapper classes without
 * tracking.
 */
package com.briletia.driver.map.navi.map

import android.graphics.Point
import android.view.View
import com.briletia.driver.map.MapConverter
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
import com.briletia.driver.map.map.HeatMapProvider
import com.briletia.driver.map.map.HeatMapOverlay
import com.briletia.driver.map.map.LabelOverlay
import com.briletia.driver.map.map.MapController
import com.briletia.driver.map.map.MapOptions
import com.briletia.driver.map.map.MapPolygon
import com.briletia.driver.map.map.MapPolyline
import com.briletia.driver.map.map.Marker2
import com.briletia.driver.map.map.MarkerInfoHandler
import com.briletia.driver.map.map.PolygonOverlay
import com.briletia.driver.map.map.PolylineOverlay
import com.briletia.driver.map.map.UnsupportedMarker
import com.tencent.navix.api.map.MapApi
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TencentMapNavi
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener

/**
 * 腾讯地图适配类
 */
class TXNaviMap(val tMap: MapApi) : MapController, TencentMap.OnMapLoadedCallback,
    TencentMap.OnMapClickListener, TencentMap.OnCameraChangeListener,
    TencentMap.OnMarkerClickListener,
    TencentMap.OnInfoWindowClickListener, TencentMapGestureListener
{
    // Holds the wrappers created by addMarker, in insertion order. findTXMarker, onMarkerClick,
    // onInfoWindowClick and the info-window adapter use it to map an SDK Marker back to its
    // Marker2. Entries leave it only through removeMarker or clear.
    private val markerList = ArrayList<Marker2>(5)
    private var onMapLoadedListener: MapController.OnMapLoadedListener? = null
    private var onCameraChangeListener: MapController.OnCameraChangeListener? = null
    private var onGestureListener: MapController.OnMapGestureListener? = null
    // Built on the first getProjection call and then reused for the life of this object.
    private var projectionCache: MapController.Projection? = null
    // Kept so onInfoWindowClick can forward clicks; null means no handler is set.
    private var infoWindow: MarkerInfoHandler? = null
    private var onMapClickListener: MapController.OnMapClickListener? = null

    // Registers this object for five SDK callback kinds. The info-window click listener is added
    // separately in setInfoWindow, and only when a handler is supplied.
    init {
        tMap.addOnMapLoadedCallback(this)
        tMap.addTencentMapGestureListener(this)
        tMap.addOnMapClickListener(this)
        tMap.addOnCameraChangeListener(this)
        tMap.addOnMarkerClickListener(this)
    }

    // Scans markerList in order, comparing each wrapped SDK marker with ==, and returns the first
    // match. It returns null for markers that were never added through addMarker or have since
    // been removed.
    fun findTXMarker(marker: Marker?): TXNaviMarker? {
        for (m in markerList) {
            if (m is TXNaviMarker && marker == m.marker) {
                return m
            }
        }
        return null
    }

    // ========== MapController
    override val source: Int
        get() = 3

    // setMapStyle below ignores its argument, so this value never changes.
    override fun getMapStyle(): Int = 4

    override fun setMapStyle(style: Int) {}

    // These four listener properties only store the listener. The SDK callbacks further down read
    // the backing fields on every event, so assigning null stops forwarding at once.
    override var cameraChangeListener: MapController.OnCameraChangeListener?
        get() = onCameraChangeListener
        set(value) { onCameraChangeListener = value }

    override var mapLoadedListener: MapController.OnMapLoadedListener?
        get() = onMapLoadedListener
        set(value) { onMapLoadedListener = value }

    override var mapGestureListener: MapController.OnMapGestureListener?
        get() = onGestureListener
        set(value) { onGestureListener = value }

    override var mapClickListener: MapController.OnMapClickListener?
        get() = onMapClickListener
        set(value) { onMapClickListener = value }

    // The cached wrapper holds no projection of its own. Each conversion reads tMap.projection at
    // call time, so reusing the wrapper after the camera moves still reflects the current view.
    override fun getProjection(): MapController.Projection {
            if (null == projectionCache) {
                projectionCache = object : MapController.Projection {
                    override fun toScreenLocation(latLng: T3LatLng): Point? {
                        return tMap.projection.toScreenLocation(
                            LatLng(latLng.latitude, latLng.longitude)
                        )
                    }

                    override fun fromScreenLocation(point: Point): T3LatLng? {
                        // A null SDK result is passed through as null instead of being converted.
                        val latLng = tMap.projection.fromScreenLocation(point)
                        return if (null != latLng) {
                            MapConverter.fromTencentLatLng(latLng)
                        } else {
                            null
                        }
                    }
                }
            }
            return projectionCache!!
    }

    override fun getCamera(): T3CameraPosition? {
        // Returns null when the SDK reports no camera position.
        val position = tMap.cameraPosition
        return if (null != position) {
            MapConverter.toT3CameraPosition(position)
        } else {
            null
        }
    }

    // Each supported update type becomes one SDK CameraUpdate. Unsupported types and empty bound
    // lists leave update null, and then the method does nothing; otherwise animate selects
    // animateCamera over moveCamera. Bearings are sent as 360 - bearing, so an app bearing of 90
    // becomes 270 and 0 becomes 360. NewLatLngBearing always uses zoom 18 and tilt 0.
    override fun moveCamera(cameraUpdate: T3CameraUpdate, animate: Boolean) {
        val tmpCameraUpdate = cameraUpdate
        val update: CameraUpdate?
        when (tmpCameraUpdate) {
            is ZoomTo -> {
                update = CameraUpdateFactory.zoomTo(tmpCameraUpdate.zoom)
            }
            is RotateTo -> {
                // 腾讯地图角度取反
                update = CameraUpdateFactory.rotateTo(360 - tmpCameraUpdate.bearing, 0f)
            }
            is NewLatLng -> {
                update = CameraUpdateFactory.newLatLng(
                    LatLng(
                        tmpCameraUpdate.latLng.latitude,
                        tmpCameraUpdate.latLng.longitude
                    )
                )
            }
            is com.briletia.driver.map.bean.camera.ChangeLatLng -> {
                // ChangeLatLng is handled exactly like NewLatLng: only the camera target is set to
                // the given point.
                update = CameraUpdateFactory.newLatLng(
                    LatLng(
                        tmpCameraUpdate.latLng.latitude,
                        tmpCameraUpdate.latLng.longitude
                    )
                )
            }
            is NewLatLngZoom -> {
                update = CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        tmpCameraUpdate.latLng.latitude,
                        tmpCameraUpdate.latLng.longitude
                    ), tmpCameraUpdate.zoom
                )
            }
            is NewLatLngBearing -> {
                // 腾讯地图角度取反
                update = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        LatLng(
                            tmpCameraUpdate.latLng.latitude,
                            tmpCameraUpdate.latLng.longitude
                        ),
                        18.0f,
                        0f,
                        360 - tmpCameraUpdate.bearing
                    )
                )
            }
            is NewLatLngZoomTiltBearing -> {
                // 腾讯地图角度取反
                update = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        LatLng(
                            tmpCameraUpdate.latLng.latitude,
                            tmpCameraUpdate.latLng.longitude
                        ),
                        tmpCameraUpdate.zoom,
                        tmpCameraUpdate.tilt,
                        360 - tmpCameraUpdate.bearing
                    )
                )
            }
            is NewLatLngZoomBounds -> {
                // A single point cannot form bounds, so the camera is only recentered on it and
                // padding is not applied. An empty list falls to the null branch below, leaving
                // the camera unchanged.
                if (tmpCameraUpdate.latLngBounds.size == 1) {
                    update = CameraUpdateFactory.newLatLng(
                        LatLng(
                            tmpCameraUpdate.latLngBounds[0].latitude,
                            tmpCameraUpdate.latLngBounds[0].longitude
                        )
                    )
                } else if (tmpCameraUpdate.latLngBounds.size > 1) {
                    // Every point is included, so the bounds are the smallest box holding them
                    // all. For example, points (30,120) and (31,121) give south-west (30,120) and
                    // north-east (31,121); padding then keeps that box away from the view edges.
                    val builder = LatLngBounds.builder()
                    tmpCameraUpdate.latLngBounds.forEach { ll ->
                        builder.include(LatLng(ll.latitude, ll.longitude))
                    }
                    update = CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        tmpCameraUpdate.padding
                    )
                } else {
                    update = null
                }
            }
            is NewLatLngZoomBoundsRect -> {
                // Same one-point and empty-list handling as the NewLatLngZoomBounds branch.
                if (tmpCameraUpdate.latLngBounds.size == 1) {
                    update = CameraUpdateFactory.newLatLng(
                        LatLng(
                            tmpCameraUpdate.latLngBounds[0].latitude,
                            tmpCameraUpdate.latLngBounds[0].longitude
                        )
                    )
                } else if (tmpCameraUpdate.latLngBounds.size > 1) {
                    val builder = LatLngBounds.builder()
                    tmpCameraUpdate.latLngBounds.forEach { ll ->
                        builder.include(LatLng(ll.latitude, ll.longitude))
                    }
                    // Each edge gets its own padding, passed in left, right, top, bottom order,
                    // instead of one uniform value.
                    update = CameraUpdateFactory.newLatLngBoundsRect(
                        builder.build(),
                        tmpCameraUpdate.paddingLeft,
                        tmpCameraUpdate.paddingRight,
                        tmpCameraUpdate.paddingTop,
                        tmpCameraUpdate.paddingBottom
                    )
                } else {
                    update = null
                }
            }
            else -> {
                update = null
            }
        }
        if (null != update) {
            if (animate) {
                tMap.animateCamera(update)
            } else {
                tMap.moveCamera(update)
            }
        }
    }

    // Tracking the wrapper here is what lets later SDK marker clicks and info-window requests find
    // it.
    override fun addMarker(options: Marker2.MarkerOptions2): Marker2 {
        val marker = TXNaviMarker.create(tMap, options)
        markerList.add(marker)
        return marker
    }

    override fun addText(options: LabelOverlay.LabelOptions): LabelOverlay {
        // Text labels are not supported: callers always get an UnsupportedMarker, and removeText
        // below does nothing.
        return UnsupportedMarker()
    }

    // Polylines, polygons and heat maps are not tracked here, so callers must keep the returned
    // object to remove it later.
    override fun addPolyline(options: PolylineOverlay.PolylineOptions2): PolylineOverlay {
        return MapPolyline.createPolyline(tMap, options)
    }

    override fun addPolygon(options: PolygonOverlay.PolygonOptions2): PolygonOverlay {
        return MapPolygon.createPolygon(tMap, options)
    }

    override fun addHeatMapLayer(options: HeatMapProvider.HeatMapOptions): HeatMapProvider {
        return HeatMapOverlay.createOnMapApi(tMap, options)
    }

    // Stores the handler for onInfoWindowClick. When the handler is non-null, it installs an SDK
    // adapter that captures it and registers the click listener; passing null only unregisters the
    // click listener.
    override fun setInfoWindow(infoWindow: MarkerInfoHandler?) {
        this.infoWindow = infoWindow
        if (null != infoWindow) {
            tMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
                override fun getInfoWindow(tMarker: Marker): View? {
                    // While a marker is selected, only that marker gets a view and every other
                    // marker gets null. The selected marker must be a TXNaviMarker for the cast to
                    // succeed.
                    return if (null != infoWindow.selectedMarker) {
                        if (tMarker == (infoWindow.selectedMarker as TXNaviMarker)
                                .marker
                        ) {
                            infoWindow.getInfoWindow(infoWindow.selectedMarker!!)
                        } else {
                            null
                        }
                    } else {
                        // With no selection, an untracked SDK marker is wrapped in a fresh
                        // TXNaviMarker for this call only, so the handler always receives a
                        // Marker2.
                        val marker = findTXMarker(tMarker)
                        infoWindow.getInfoWindow(
                            marker ?: TXNaviMarker(
                                tMap,
                                tMarker
                            )
                        )
                    }
                }

                // Mirrors getInfoWindow above, but asks the handler for contents instead of the
                // whole window.
                override fun getInfoContents(tMarker: Marker): View? {
                    return if (null != infoWindow.selectedMarker) {
                        if (tMarker == (infoWindow.selectedMarker as TXNaviMarker)
                                .marker
                        ) {
                            infoWindow.getInfoContents(infoWindow.selectedMarker!!)
                        } else {
                            null
                        }
                    } else {
                        val marker = findTXMarker(tMarker)
                        infoWindow.getInfoContents(
                            marker ?: TXNaviMarker(
                                tMap,
                                tMarker
                            )
                        )
                    }
                }
            })
            tMap.addOnInfoWindowClickListener(this)
        } else {
            tMap.removeOnInfoWindowClickListener(this)
        }
    }

    override fun setMapOptions(options: MapOptions) {
        tMap.uiSettings.isMyLocationButtonEnabled = options.isCompassEnabled
        tMap.uiSettings.isCompassEnabled = options.isTiltEnabled
        tMap.uiSettings.isZoomControlsEnabled = options.isMyLocationEnabled
        tMap.uiSettings.isZoomGesturesEnabled = options.isScrollEnabled
        tMap.uiSettings.isRotateGesturesEnabled = options.isRotateGesturesEnabled
        tMap.uiSettings.isTiltGesturesEnabled = options.isZoomEnabled
        tMap.uiSettings.isRotateGesturesEnabled = options.isRotateGesturesEnabled
        tMap.uiSettings.setGestureScaleByMapCenter(options.isTrafficEnabled)
        tMap.uiSettings.setLogoPosition(
            when (options.customStyleId) {
                // customStyleId selects the logo position passed to the SDK: 0 gives 0, 1 gives 4,
                // and any other value, for example 7, gives 1.
                0 -> 0
                1 -> {
                    4
                }
                else -> {
                    1
                }
            }
        )
    }

    // Both offsets are ignored and the camera is left as it is.
    override fun setMapCenter(offsetX: Int, offsetY: Int) {

    }

    // Only forgets the tracked wrappers. Afterwards findTXMarker returns null for them, so their
    // clicks and info-window clicks are no longer forwarded.
    override fun clear() {
        markerList.clear()
    }

    override fun onMapLoaded() {
        onMapLoadedListener?.onMapLoaded()

    }

    // The coordinate is converted only when a listener is set.
    override fun onMapClick(latLng: LatLng?) {
        if (null != onMapClickListener) {
            val t3LatLng = MapConverter.fromTencentLatLng(latLng)
            onMapClickListener!!.onMapClick(t3LatLng)
        }
    }

    // camera start
    override fun onCameraChange(cameraPosition: CameraPosition?) {
        if (null != onCameraChangeListener) {
            val camera = MapConverter.toT3CameraPosition(cameraPosition)
            onCameraChangeListener!!.onCameraChange(camera)
        }
    }

    // The SDK's finished event reaches the app as onCameraIdle, while each intermediate change
    // goes to onCameraChange above.
    override fun onCameraChangeFinished(cameraPosition: CameraPosition?) {
        if (null != onCameraChangeListener) {
            val camera = MapConverter.toT3CameraPosition(cameraPosition)
            onCameraChangeListener!!.onCameraIdle(camera)
        }
    }
    // camera end

    // marker start
    override fun onMarkerClick(marker: Marker?): Boolean {
        // Stays false for a null or untracked marker; otherwise the wrapper's performClick result
        // is returned to the SDK.
        var b = false
        if (marker != null) {
            val m = findTXMarker(marker)
            if (m != null) {
                b = m.performClick()
            }
        }
        return b
    }
    // marker end

    // gesture start
    override fun onDown(p0: Float, p1: Float): Boolean {
        // Each forwarded gesture returns true whether or not a listener is set, while
        // onTwoFingerMoveAgainst below always returns false.
        onGestureListener?.onDown(p0, p1)
        return true
    }

    override fun onUp(p0: Float, p1: Float): Boolean {
        onGestureListener?.onUp(p0, p1)
        return true
    }

    override fun onSingleTap(p0: Float, p1: Float): Boolean {
        onGestureListener?.onSingleTap(p0, p1)
        return true
    }

    override fun onDoubleTap(p0: Float, p1: Float): Boolean {
        onGestureListener?.onDoubleTap(p0, p1)
        return true
    }

    override fun onScroll(p0: Float, p1: Float): Boolean {
        onGestureListener?.onScroll(p0, p1)
        return true
    }

    override fun onFling(p0: Float, p1: Float): Boolean {
        onGestureListener?.onFling(p0, p1)
        return true
    }

    override fun onTwoFingerMoveAgainst(
        twoFingerMoveAgainstStatus: TencentMapGestureListener.TwoFingerMoveAgainstStatus?,
        cameraPosition: CameraPosition?
    ): Boolean {
        return false
    }

    override fun onMapStable() {
        onGestureListener?.onMapStable()
    }

    // Only onMapStable is forwarded; the trigger-specific variant is ignored.
    override fun onMapStableBy(trigger: CameraPosition.Trigger?) {}

    override fun onLongPress(p0: Float, p1: Float): Boolean {
        onGestureListener?.onLongPress(p0, p1)
        return true
    }
    // gesture end

    // info window click start
    override fun onInfoWindowClickLocation(p0: Int, p1: Int, p2: Int, p3: Int) {

    }

    // Only clicks on tracked markers reach the handler. Untracked markers, which the adapter still
    // gives views to, are dropped here.
    override fun onInfoWindowClick(tMarker: Marker) {
        val marker = findTXMarker(tMarker)
        if (marker != null && infoWindow != null) {
            infoWindow?.onMarkerClicked(marker)
        }
    }
    // info window click end

    override fun removeMarker(marker: Marker2?) {
        // A null argument is ignored. Otherwise the marker must be a TXNaviMarker or the cast
        // throws. It is then removed from the SDK map and from markerList, so findTXMarker no
        // longer returns it.
        if (marker != null) {
            val m = marker as TXNaviMarker
            m.marker.remove()
            markerList.remove(m)
        }
    }

    override fun removePolyline(polyline: PolylineOverlay?) {
        if (null != polyline) {
            // Only MapPolyline objects, such as those from addPolyline, pass this cast.
            val poly = polyline as MapPolyline
            poly.getPolyline().remove()
        }
    }

    override fun removePolygon(polygon: PolygonOverlay?) {
        if (null != polygon) {
            // Only MapPolygon objects, such as those from addPolygon, pass this cast.
            val poly = polygon as MapPolygon
            poly.getPolygon().remove()
        }
    }

    override fun removeHeatMapLayer(heatMapLayer: HeatMapProvider) {
        // The parameter is non-nullable and must be a HeatMapOverlay, such as one from
        // addHeatMapLayer.
        val hm = heatMapLayer as HeatMapOverlay
        hm.overlay.remove()
    }

    override fun removeText(text: LabelOverlay?) {

    }

    // 反射读取 SDK 内部持有的 TencentMapNavi
    val mapNavi: TencentMap?
        get() {
            // Casts tMap to an SDK implementation class and reads its declared field i through
            // reflection. Any failure, such as a different implementation class, a missing field
            // or a value that is not a TencentMapNavi, is caught and yields null, so callers must
            // handle null.
            try {
                val tMapApi = tMap as com.tencent.navix.core.map.b_2
                val f = tMapApi::class.java.getDeclaredField("i")
                f.isAccessible = true
                return f[tMapApi] as TencentMapNavi
            } catch (t: Throwable) {
                // 读取失败时返回 null
            }
            return null
        }
}
