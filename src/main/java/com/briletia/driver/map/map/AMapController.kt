/*
 * Wraps an AMap instance behind the app's T3Map interface, turning T3 camera updates, overlays and
 * options into AMap calls and AMap events back into T3 types. Overlays are built by their own
 * create factories; only markers are also kept in a local list so AMap Marker objects from click
 * and info-window callbacks can be mapped back to their GDMarker wrappers. When enabled, the
 * constructor registers this object as AMap's listener, and each callback forwards to whichever T3
 * listener field is set, doing nothing when it is null.
 */
package com.briletia.driver.map.map

import android.graphics.Point
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.AMapGestureListener
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.autonavi.amap.mapcore.IPoint
import com.autonavi.base.ae.gmap.GLMapState
import com.briletia.driver.map.AmapLocationConverter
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
import com.briletia.driver.map.utils.NaviMapHelper

class AMapController(
    val aMap: AMap,
    internalMapListener: Boolean = true
) : com.briletia.driver.map.map.T3Map,
        AMap.OnMapLoadedListener, AMap.OnMapClickListener, AMapGestureListener,
        AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

    override var mapLoadedListener: com.briletia.driver.map.map.T3Map.MapLoadedListener? = null
    override var mapGestureListener: com.briletia.driver.map.map.T3Map.MapGestureListener? = null
    override var mapClickListener: com.briletia.driver.map.map.T3Map.MapClickListener? = null
    override var cameraChangeListener: com.briletia.driver.map.map.T3Map.CameraChangeListener? = null
    private var infoWindow: InfoWindowAdapter? = null
    private var mapProjection: com.briletia.driver.map.map.T3Map.MapProjection? = null

    /**
     * Holds every marker added through addMarker until removeMarker or clear; findMarker searches
     * only this list, so markers created elsewhere on the same AMap are never matched.
     */
    private val markers = ArrayList<MapMarker>(5)

    init {
        // When false, AMap's load, gesture, click, camera and marker callbacks are not routed
        // here, so the listener fields above receive none of those events from this class.
        if (internalMapListener) {
            aMap.setOnMapLoadedListener(this)
            aMap.setAMapGestureListener(this)
            aMap.setOnMapClickListener(this)
            aMap.setOnCameraChangeListener(this)
            aMap.setOnMarkerClickListener(this)
        }
    }

    /**
     * Linear scan that compares each GDMarker's underlying AMap Marker with the given one and
     * returns the first match, or null if the marker was not added here or was already removed.
     */
    private fun findMarker(marker: Marker): GDMarker? {
        for (q in markers) {
            if (q is GDMarker) {
                val mm = q
                if (marker == mm.marker) return mm
            }
        }
        return null
    }

    override fun addHeatMapLayer(options: HeatMapLayer2.HeatMapOptions): HeatMapLayer2 {
        return AMapHeatMapLayer.create(aMap, options)
    }

    override fun addMarker(options: MapMarker.MarkerOptions): MapMarker {
        val mi = GDMarker.create(aMap, options)
        markers.add(mi)
        return mi
    }

    override fun addPolygon(options: MapPolygon.PolygonOptions2): MapPolygon {
        return AmapPolygon.create(aMap, options)
    }

    override fun addPolyline(options: MapPolyline.PolylineOptions2): MapPolyline {
        return AmapPolyline.create(aMap, options)
    }

    override fun addText(options: MapText.TextOptions2): MapText {
        return AmapText.create(aMap, options)
    }

    override fun clear() {
        // The local list is cleared too, so findMarker cannot return wrappers whose AMap markers
        // are gone.
        aMap.clear()
        markers.clear()
    }

    override fun getCamera(): T3CameraPosition? {
        val position: CameraPosition? = aMap.cameraPosition
        return if (position != null)
            AmapLocationConverter.toT3CameraPosition(position)
        else
            null
    }

    override fun getProjection(): com.briletia.driver.map.map.T3Map.MapProjection {
        // Created once on first use and then reused
        if (mapProjection == null) {
            mapProjection = object : com.briletia.driver.map.map.T3Map.MapProjection {

                override fun fromScreenLocation(point: Point): T3LatLng? {
                    val latLng: LatLng? = aMap.projection.fromScreenLocation(point)
                    // Returns null when AMap cannot convert the point or the converter yields
                    // null.
                    if (latLng != null) {
                        val l = AmapLocationConverter.toT3LatLng(latLng)
                        if (l != null) return l
                    }
                    return null
                }

                override fun toScreenLocation(latLng: T3LatLng): Point? {
                    return aMap.projection.toScreenLocation(LatLng(latLng.latitude, latLng.longitude))
                }
            }
        }
        return mapProjection!!
    }

    override fun getSource(): Int {
        return 2
    }

    /**
     * Picks the AMap CameraUpdate matching the concrete T3CameraUpdate subtype; an unknown subtype
     * or an empty bounds list leaves update null and the camera is not touched.
     */
    override fun moveCamera(cameraUpdate: T3CameraUpdate, animate: Boolean) {
        var update: CameraUpdate? = null
        if (cameraUpdate is ZoomTo) {
            update = CameraUpdateFactory.zoomTo(cameraUpdate.zoom)
        } else if (cameraUpdate is RotateTo) {
            update = CameraUpdateFactory.changeBearing(cameraUpdate.bearing)
        } else if (cameraUpdate is NewLatLng) {
            update = CameraUpdateFactory.newLatLng(LatLng(cameraUpdate.latLng.latitude, cameraUpdate.latLng.longitude))
        } else if (cameraUpdate is ChangeLatLng) {
            update = CameraUpdateFactory.changeLatLng(LatLng(cameraUpdate.latLng.latitude, cameraUpdate.latLng.longitude))
        } else if (cameraUpdate is NewLatLngZoom) {
            update = CameraUpdateFactory.newLatLngZoom(LatLng(cameraUpdate.latLng.latitude, cameraUpdate.latLng.longitude), cameraUpdate.zoom)
        } else if (cameraUpdate is NewLatLngBearing) {
            // The point comes from a pool, is filled with the geo coordinates of the target
            // (longitude first), used to build the bearing update and then given back with
            // recycle.
            val p = IPoint.obtain()
            GLMapState.lonlat2Geo(cameraUpdate.latLng.longitude, cameraUpdate.latLng.latitude, p)
            update = CameraUpdateFactory.changeBearingGeoCenter(cameraUpdate.bearing, p)
            p.recycle()
        } else if (cameraUpdate is NewLatLngZoomTiltBearing) {
            val c = CameraPosition(LatLng(cameraUpdate.latLng.latitude, cameraUpdate.latLng.longitude),
                    cameraUpdate.zoom, cameraUpdate.tilt, cameraUpdate.bearing)
            update = CameraUpdateFactory.newCameraPosition(c)
        } else if (cameraUpdate is NewLatLngZoomBounds) {
            val nu = cameraUpdate
            // With one point there is no area to fit, so the camera only recenters and keeps its
            // zoom; with two or more, e.g. three stops, the builder spans all three and the camera
            // fits that box inside the padding.
            if (nu.latLngBounds.size == 1) {
                update = CameraUpdateFactory.newLatLng(LatLng(nu.latLngBounds[0].latitude, nu.latLngBounds[0].longitude))
            } else if (nu.latLngBounds.size > 1) {
                val b = LatLngBounds.builder()
                for (l in nu.latLngBounds) {
                    b.include(LatLng(l.latitude, l.longitude))
                }
                val bounds = b.build()
                update = CameraUpdateFactory.newLatLngBounds(bounds, nu.padding)
            }
        } else if (cameraUpdate is NewLatLngZoomBoundsRect) {
            val nu = cameraUpdate
            // Same one-point versus many-point rule as above, but the fit uses separate left,
            // right, top and bottom padding.
            if (nu.latLngBounds.size == 1) {
                update = CameraUpdateFactory.newLatLng(LatLng(nu.latLngBounds[0].latitude, nu.latLngBounds[0].longitude))
            } else if (nu.latLngBounds.size > 1) {
                val b = LatLngBounds.builder()
                for (l in nu.latLngBounds) {
                    b.include(LatLng(l.latitude, l.longitude))
                }
                val bounds = b.build()
                update = CameraUpdateFactory.newLatLngBoundsRect(bounds, nu.paddingLeft, nu.paddingRight, nu.paddingTop, nu.paddingBottom)
            }
        }
        if (update != null) {
            // Animated moves always take 500 milliseconds and report completion to no callback.
            if (animate) {
                aMap.animateCamera(update, 500L, null)
            } else {
                aMap.moveCamera(update)
            }
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {
        // The conversion to a T3 camera position only runs when someone is listening.
        if (cameraChangeListener != null) {
            val t3CameraPosition = AmapLocationConverter.toT3CameraPosition(cameraPosition)
            cameraChangeListener?.onCameraChange(t3CameraPosition)
        }
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        if (cameraChangeListener != null) {
            val t3CameraPosition = AmapLocationConverter.toT3CameraPosition(cameraPosition)
            cameraChangeListener?.onCameraFinish(t3CameraPosition)
        }
    }

    override fun onDoubleTap(p0: Float, p1: Float) {
        mapGestureListener?.onDoubleTap(p0, p1)
    }

    override fun onDown(p0: Float, p1: Float) {
        mapGestureListener?.onDown(p0, p1)
    }

    override fun onFling(p0: Float, p1: Float) {
        mapGestureListener?.onFling(p0, p1)
    }

    override fun onInfoWindowClick(marker: Marker) {
        // Clicks on info windows of markers not in the local list are ignored; known ones ask the
        // current adapter to refresh that marker.
        val mi = findMarker(marker)
        if (mi != null) {
            infoWindow?.refreshInfoWindow(mi)
        }
    }

    override fun onLongPress(p0: Float, p1: Float) {
        mapGestureListener?.onLongPress(p0, p1)
    }

    override fun onMapClick(latLng: LatLng) {
        if (mapClickListener != null) {
            val t3latLng = AmapLocationConverter.toT3LatLng(latLng)
            mapClickListener?.onMapClick(t3latLng)
        }
    }

    override fun onMapLoaded() {
        mapLoadedListener?.onMapLoaded()
    }

    override fun onMapStable() {
        mapGestureListener?.onMapStable()
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Returning false for unknown markers or when performClick declines leaves the click
        // unconsumed, so AMap applies its default marker handling.
        var clicked = false
        if (marker != null) {
            val mi = findMarker(marker)
            if (mi != null) {
                clicked = mi.performClick()
            }
        }
        return clicked
    }

    override fun onScroll(p0: Float, p1: Float) {
        mapGestureListener?.onScroll(p0, p1)
    }

    override fun onSingleTap(p0: Float, p1: Float) {
        mapGestureListener?.onSingleTap(p0, p1)
    }

    override fun onUp(p0: Float, p1: Float) {
        mapGestureListener?.onUp(p0, p1)
    }

    override fun removeHeatMapLayer(heatMapLayer: HeatMapLayer2) {
        (heatMapLayer as AMapHeatMapLayer).heatMapLayer.destroy()
    }

    override fun removeMarker(marker: MapMarker?) {
        if (marker != null) {
            // Only GDMarker instances are accepted; the underlying marker is destroyed before the
            // wrapper leaves the local list.
            val p = marker as GDMarker
            p.marker.destroy()
            markers.remove(p)
        }
    }

    override fun removePolygon(polygon: MapPolygon?) {
        if (polygon != null) {
            (polygon as AmapPolygon).polygon.remove()
        }
    }

    override fun removePolyline(polyline: MapPolyline?) {
        if (polyline != null) {
            (polyline as AmapPolyline).polyline.remove()
        }
    }

    override fun removeText(text: MapText?) {
        if (text != null) {
            (text as AmapText).gdText.remove()
        }
    }

    /**
     * The adapter is kept for onInfoWindowClick, and the info-window click listener is registered
     * only while an adapter is present, and cleared together with it.
     */
    override fun setInfoWindow(infoWindow: InfoWindowAdapter?) {
        this.infoWindow = infoWindow
        if (infoWindow != null) {
            aMap.setInfoWindowAdapter(InfoWindowAdapterImpl(infoWindow, this))
            aMap.setOnInfoWindowClickListener(this)
        } else {
            aMap.setInfoWindowAdapter(null)
            aMap.setOnInfoWindowClickListener(null)
        }
    }

    override fun setMapCenter(offsetX: Int, offsetY: Int) {
        aMap.setPointToCenter(offsetX, offsetY)
    }

    override fun setMapOptions(options: MapOptions) {
        aMap.uiSettings.isMyLocationButtonEnabled = options.myLocationButtonEnabled
        aMap.uiSettings.isCompassEnabled = options.compassEnabled
        aMap.uiSettings.isZoomControlsEnabled = options.zoomControlsEnabled
        aMap.uiSettings.isZoomGesturesEnabled = options.zoomGesturesEnabled
        aMap.uiSettings.isRotateGesturesEnabled = options.rotateGesturesEnabled
        aMap.uiSettings.isTiltGesturesEnabled = options.tiltGesturesEnabled
        aMap.uiSettings.setGestureScaleByMapCenter(options.gestureScaleByMapCenter)
        aMap.uiSettings.setLogoBottomMargin(options.logoBottomMargin)
        // Option 1 maps to bottom center, 2 to bottom right, and any other value, including 0, to
        // bottom left.
        aMap.uiSettings.logoPosition =
            when (options.logoPosition) {
                1 -> AMapOptions.LOGO_POSITION_BOTTOM_CENTER
                2 -> AMapOptions.LOGO_POSITION_BOTTOM_RIGHT
                else -> AMapOptions.LOGO_POSITION_BOTTOM_LEFT
            }
        aMap.isTrafficEnabled = options.trafficEnabled
        aMap.setMinZoomLevel(options.minZoomLevel)
        aMap.setMaxZoomLevel(options.maxZoomLevel)
        aMap.showBuildings(options.showBuildings)
        aMap.isMyLocationEnabled = options.myLocationEnabled
        val context = options.context
        // The custom style is applied only when it is enabled and a context is supplied; otherwise
        // the current style is left as it is.
        if (options.customStyleEnabled && context != null) {
            NaviMapHelper.applyMapStyle(context, aMap)
        }
    }

    // Styles 2..6 share AMap's map type values; anything else is the normal map (1)
    override var mapStyle: Int
        get() {
            val mapType = aMap.mapType
            return when (mapType) {
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                6 -> 6
                else -> 1
            }
        }
        set(value) {
            // For example, a value of 0 or 7 matches no branch, so typeId stays 1.
            var typeId = 1
            when (value) {
                2 -> typeId = 2
                3 -> typeId = 3
                4 -> typeId = 4
                5 -> typeId = 5
                6 -> typeId = 6
            }
            aMap.mapType = typeId
        }

    /**
     * Bridges AMap's info-window requests to the app's InfoWindowAdapter, handing it GDMarker
     * wrappers instead of raw AMap markers.
     */
    class InfoWindowAdapterImpl(private val infoWindow: InfoWindowAdapter, private val map: AMapController) : AMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker): View? {
            val im = infoWindow.infoMarker
            return if (im != null) {
                // While the adapter has a fixed infoMarker, any other marker with a position gets
                // null; a marker whose position is null still receives the fixed marker's
                // contents.
                if (marker.position != null && marker != (im as GDMarker).marker)
                    return null
                infoWindow.getInfoContents(im)
            } else{
                // A marker not found in the local list is wrapped in a fresh GDMarker that is not
                // added to the list, so later lookups still will not find it.
                val tMarker = map.findMarker(marker)
                infoWindow.getInfoContents(tMarker
                    ?: GDMarker(map.aMap, marker))
            }
        }

        override fun getInfoWindow(marker: Marker): View? {
            val im = infoWindow.infoMarker
            return if (im != null) {
                // Same fixed-marker rule as getInfoContents, applied to the whole window view.
                if (marker.position != null && marker != (im as GDMarker).marker)
                    return null
                infoWindow.getInfoWindow(im)
            } else{
                val tMarker = map.findMarker(marker)
                infoWindow.getInfoWindow(tMarker
                    ?: GDMarker(map.aMap, marker))
            }
        }
    }
}
