/*
 * Adapts an AMap instance to the MapController interface. Overlay add and remove calls build or
 * unwrap Amap* wrappers, and camera requests arrive as T3CameraUpdate subtypes that are translated
 * into AMap CameraUpdate objects. AMap callbacks are converted through AMapConverter and passed to
 * whichever listener properties are set. Markers added through addMarker are kept in a list so the
 * raw Marker objects in click and info-window callbacks can be mapped back to their AmapMarker;
 * clear and removeMarker keep that list in step. Info-window rendering goes to a MarkerInfoHandler
 * through the nested adapter, which setInfoWindow installs or removes.
 */
package com.briletia.driver.map.map

import android.graphics.Point
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.AMapGestureListener
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.autonavi.amap.mapcore.IPoint
import com.autonavi.base.ae.gmap.GLMapState
import com.briletia.driver.map.AMapConverter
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

/**
 * With internalMapListener false, AMap's listeners are not registered here, so the listener
 * properties receive nothing from AMap unless the caller routes AMap events to this object itself.
 */
class AMapWrapper(
    private val aMap: AMap,
    internalMapListener: Boolean = true,
) : MapController, AMap.OnMapLoadedListener, AMap.OnMapClickListener,
    AMapGestureListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
    AMap.OnInfoWindowClickListener {

    /**
     * The info-window click listener is not registered here; setInfoWindow wires it only when a
     * handler is present.
     */
    init {
        if (internalMapListener) {
            aMap.setOnMapLoadedListener(this)
            aMap.setAMapGestureListener(this)
            aMap.setOnMapClickListener(this)
            aMap.setOnCameraChangeListener(this)
            aMap.setOnMarkerClickListener(this)
        }
    }

    override var mapLoadedListener: MapController.OnMapLoadedListener? = null
    override var mapGestureListener: MapController.OnMapGestureListener? = null
    override var mapClickListener: MapController.OnMapClickListener? = null
    override var cameraChangeListener: MapController.OnCameraChangeListener? = null
    /**
     * Consulted by MapInfoWindowAdapter and onInfoWindowClick; setting it to null detaches both
     * the adapter and the click listener from AMap.
     */
    private var infoWindow: MarkerInfoHandler? = null

    /**
     * Created lazily by getProjection and then reused; it reads aMap.projection on every call, so
     * it follows the current camera.
     */
    private var projection: MapController.Projection? = null
    /**
     * Holds only markers made by addMarker; findGDMarker searches this list, so a Marker added to
     * AMap by other means resolves to null.
     */
    private val markers: ArrayList<Marker2> = ArrayList(5)
    fun getAMap(): AMap = aMap

    override fun setInfoWindow(infoWindow: MarkerInfoHandler?) {
        this.infoWindow = infoWindow
        infoWindow?.let {
            aMap.setInfoWindowAdapter(MapInfoWindowAdapter(it, this))
            aMap.setOnInfoWindowClickListener(this)
        } ?: run {
            aMap.setInfoWindowAdapter(null)
            aMap.setOnInfoWindowClickListener(null)
        }
    }

    override fun addHeatMapLayer(options: HeatMapProvider.HeatMapOptions): HeatMapProvider {
        return AmapHeatMap.create(aMap, options)
    }

    /**
     * The marker is registered in the list so that later click and info-window callbacks can find
     * this wrapper.
     */
    override fun addMarker(options: Marker2.MarkerOptions2): Marker2 {
        val marker = AmapMarker(aMap, options)
        markers.add(marker)
        return marker
    }

    override fun addPolygon(options: PolygonOverlay.PolygonOptions2): PolygonOverlay {
        return AmapPolygon(aMap, options)
    }

    override fun addPolyline(options: PolylineOverlay.PolylineOptions2): PolylineOverlay {
        return AmapPolyline(aMap, options)
    }

    override fun addText(options: LabelOverlay.LabelOptions): LabelOverlay {
        return AmapText(aMap, options)
    }

    /**
     * The list is emptied as well, so findGDMarker cannot return wrappers whose AMap markers were
     * wiped by aMap.clear().
     */
    override fun clear() {
        aMap.clear()
        markers.clear()
    }

    override fun getCamera(): T3CameraPosition? {
        return aMap.cameraPosition?.let { AMapConverter.toT3CameraPosition(it) }
    }

    /**
     * Constant 2 for every instance of this class.
     */
    override val source: Int
        get() = 2

    /**
     * Types 2 to 6 pass through unchanged; any other AMap type, including 1, is reported as 1. For
     * example, mapType 7 returns 1.
     */
    override fun getMapStyle(): Int {
        return when (aMap.mapType) {
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            6 -> 6
            else -> 1
        }
    }

    /**
     * Same mapping in reverse: 2 to 6 are kept, and anything else, such as 0, sets mapType 1.
     */
    override fun setMapStyle(mapStyle: Int) {
        aMap.mapType = when (mapStyle) {
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            6 -> 6
            else -> 1
        }
    }

    override fun getProjection(): MapController.Projection {
        if (this.projection == null) {
            this.projection = object : MapController.Projection {
                override fun fromScreenLocation(point: Point): T3LatLng? {
                    return aMap.projection.fromScreenLocation(point)?.let {
                        AMapConverter.toT3LatLng(it)
                    }
                }

                override fun toScreenLocation(latLng: T3LatLng): Point? {
                    return aMap.projection.toScreenLocation(
                        LatLng(
                            latLng.latitude,
                            latLng.longitude
                        )
                    )
                }
            }
        }
        // Non-null at this point because the branch above assigns it on first use.
        return projection!!
    }

    /**
     * Accepts only providers created by addHeatMapLayer; any other implementation fails the cast
     * with ClassCastException.
     */
    override fun removeHeatMapLayer(heatMapLayer: HeatMapProvider) {
        (heatMapLayer as AmapHeatMap).layer.destroy()
    }

    /**
     * Null is ignored. The AMap marker is destroyed before the wrapper is dropped from the list.
     * Input that is not an AmapMarker fails the cast.
     */
    override fun removeMarker(marker: Marker2?) {
        if (marker != null) {
            (marker as AmapMarker).marker.destroy()
            markers.remove(marker)
        }
    }

    /**
     * Same cast rule as removeMarker. No list is updated, because polygons, polylines and texts
     * are not tracked.
     */
    override fun removePolygon(polygon: PolygonOverlay?) {
        if (polygon != null) {
            (polygon as AmapPolygon).polygon.remove()
        }
    }

    override fun removePolyline(polyline: PolylineOverlay?) {
        if (polyline != null) {
            (polyline as AmapPolyline).polyline.remove()
        }
    }

    override fun removeText(text: LabelOverlay?) {
        if (text != null) {
            (text as AmapText).getGdText().remove()
        }
    }

    /**
     * Each T3CameraUpdate subtype maps to one CameraUpdate. An unmatched subtype or an empty
     * bounds list leaves update null and the camera untouched. Animated moves take 500 ms with no
     * completion callback.
     */
    override fun moveCamera(cameraUpdate: T3CameraUpdate, animate: Boolean) {
        var update: CameraUpdate? = null
        if (cameraUpdate is ZoomTo) {
            update = CameraUpdateFactory.zoomTo(cameraUpdate.zoom)
        } else if (cameraUpdate is RotateTo) {
            update = CameraUpdateFactory.changeBearing(cameraUpdate.bearing)
        } else if (cameraUpdate is NewLatLng) {
            update = CameraUpdateFactory.newLatLng(
                LatLng(
                    cameraUpdate.latLng.latitude,
                    cameraUpdate.latLng.longitude
                )
            )
        } else if (cameraUpdate is ChangeLatLng) {
            update = CameraUpdateFactory.changeLatLng(
                LatLng(
                    cameraUpdate.latLng.latitude,
                    cameraUpdate.latLng.longitude
                )
            )
        } else if (cameraUpdate is NewLatLngZoom) {
            update = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    cameraUpdate.latLng.latitude,
                    cameraUpdate.latLng.longitude
                ), cameraUpdate.zoom
            )
        } else if (cameraUpdate is NewLatLngBearing) {
            // changeBearingGeoCenter takes its centre in AMap's internal geo coordinates. The
            // point is projected longitude first into a pooled IPoint, which is returned to the
            // pool right after the update is built.
            val pIRet: IPoint = IPoint.obtain()
            GLMapState.lonlat2Geo(
                cameraUpdate.latLng.longitude,
                cameraUpdate.latLng.latitude,
                pIRet
            )
            update = CameraUpdateFactory.changeBearingGeoCenter(cameraUpdate.bearing, pIRet)
            pIRet.recycle()
        } else if (cameraUpdate is NewLatLngZoomTiltBearing) {
            update = CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    LatLng(
                        cameraUpdate.latLng.latitude,
                        cameraUpdate.latLng.longitude
                    ),
                    cameraUpdate.zoom,
                    cameraUpdate.tilt,
                    cameraUpdate.bearing
                )
            )
        } else if (cameraUpdate is NewLatLngZoomBounds) {
            // A single point cannot form bounds, so the camera centres on it and keeps the zoom.
            // Two or more points are fitted with uniform padding. For example, [A] gives
            // newLatLng(A), [A, B] gives the bounds of A and B plus padding, and [] gives null.
            update = if (cameraUpdate.latLngBounds.size == 1) {
                CameraUpdateFactory.newLatLng(
                    LatLng(
                        cameraUpdate.latLngBounds[0].latitude,
                        cameraUpdate.latLngBounds[0].longitude
                    )
                )
            } else if (cameraUpdate.latLngBounds.size > 1) {
                val builder: LatLngBounds.Builder =
                    LatLngBounds.builder()
                for (latLng: T3LatLng in cameraUpdate.latLngBounds) {
                    builder.include(LatLng(latLng.latitude, latLng.longitude))
                }
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    cameraUpdate.padding
                )
            } else {
                null
            }
        } else if (cameraUpdate is NewLatLngZoomBoundsRect) {
            // Same size rules as NewLatLngZoomBounds, but padding is per side, passed in left,
            // right, top, bottom order.
            update = if (cameraUpdate.latLngBounds.size == 1) {
                CameraUpdateFactory.newLatLng(
                    LatLng(
                        cameraUpdate.latLngBounds[0].latitude,
                        cameraUpdate.latLngBounds[0].longitude
                    )
                )
            } else if (cameraUpdate.latLngBounds.size > 1) {
                val builder: LatLngBounds.Builder =
                    LatLngBounds.builder()
                for (latLng: T3LatLng in cameraUpdate.latLngBounds) {
                    builder.include(LatLng(latLng.latitude, latLng.longitude))
                }
               CameraUpdateFactory.newLatLngBoundsRect(
                    builder.build(),
                    cameraUpdate.paddingLeft,
                    cameraUpdate.paddingRight,
                    cameraUpdate.paddingTop,
                    cameraUpdate.paddingBottom
                )
            } else {
                null
            }
        }
        update?.let {
            if (animate) {
                aMap.animateCamera(it, 500, null)
            } else {
                aMap.moveCamera(it)
            }
        }
    }

    /**
     * Offsets are in screen pixels and are passed to AMap unchanged.
     */
    override fun setMapCenter(offsetX: Int, offsetY: Int) {
        aMap.setPointToCenter(offsetX, offsetY)
    }

    override fun setMapOptions(options: MapOptions) {
        options.let {
            aMap.uiSettings.isMyLocationButtonEnabled = it.isCompassEnabled
            aMap.uiSettings.isCompassEnabled = it.isTiltEnabled
            aMap.uiSettings.isZoomControlsEnabled = it.isMyLocationEnabled
            aMap.uiSettings.isZoomGesturesEnabled = it.isScrollEnabled
            aMap.uiSettings.isRotateGesturesEnabled = it.isRotateGesturesEnabled
            aMap.uiSettings.isTiltGesturesEnabled = it.isZoomEnabled
            aMap.uiSettings.isGestureScaleByMapCenter = it.isTrafficEnabled
            aMap.uiSettings.setLogoBottomMargin(it.mapType)
            // customStyleId values 0, 1 and 2 become the logo position; any other value falls back
            // to 0.
            aMap.uiSettings.logoPosition = when (it.customStyleId) {
                0 -> 0
                1 -> 1
                2 -> 2
                else -> 0
            }
            aMap.isTrafficEnabled = it.isTouchEnabled
            aMap.setMinZoomLevel(it.zoomStep)
            aMap.setMaxZoomLevel(it.maxTilt)
            aMap.showBuildings(it.isRotateEnabled)
            aMap.isMyLocationEnabled = it.isIndoorEnabled
            // The style is applied only when the flag is set and a context is supplied.
            if (it.isBuildingsEnabled && it.context != null) {
                NaviMapHelper.applyMapStyle(it.context, aMap)
            }
        }
    }

    /**
     * Both camera callbacks convert the position to T3CameraPosition; onCameraChangeFinish reaches
     * listeners as onCameraIdle.
     */
    override fun onCameraChange(cameraPosition: CameraPosition) {
        cameraChangeListener?.onCameraChange(AMapConverter.toT3CameraPosition(cameraPosition))
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        cameraChangeListener?.onCameraIdle(AMapConverter.toT3CameraPosition(cameraPosition))
    }

    /**
     * Gesture callbacks forward the raw screen coordinates unchanged.
     */
    override fun onDoubleTap(x: Float, y: Float) {
        mapGestureListener?.onDoubleTap(x, y)
    }

    override fun onDown(x: Float, y: Float) {
        mapGestureListener?.onDown(x, y)
    }

    override fun onFling(x: Float, y: Float) {
        mapGestureListener?.onFling(x, y)
    }

    /**
     * Clicks on the info windows of markers not in the list are dropped.
     */
    override fun onInfoWindowClick(marker: Marker) {
        val gdMarker = findGDMarker(marker)
        if (gdMarker != null) {
            infoWindow?.onMarkerClicked(gdMarker)
        }
    }

    override fun onLongPress(x: Float, y: Float) {
        mapGestureListener?.onLongPress(x, y)
    }

    override fun onMapClick(latLng: LatLng) {
        mapClickListener?.onMapClick(AMapConverter.toT3LatLng(latLng))
    }

    override fun onMapLoaded() {
        mapLoadedListener?.onMapLoaded()
    }

    override fun onMapStable() {
        mapGestureListener?.onMapStable()
    }

    /**
     * Returns the AmapMarker's performClick result. A null or untracked marker reports the click
     * as unhandled (false).
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        return marker?.let { findGDMarker(it)?.performClick() } ?: false
    }

    override fun onScroll(x: Float, y: Float) {
        mapGestureListener?.onScroll(x, y)
    }

    override fun onSingleTap(x: Float, y: Float) {
        mapGestureListener?.onSingleTap(x, y)
    }

    override fun onUp(x: Float, y: Float) {
        mapGestureListener?.onUp(x, y)
    }

    /**
     * Linear scan comparing AMap markers with ==, so each callback costs time proportional to the
     * number of tracked markers.
     */
    private fun findGDMarker(marker: Marker): AmapMarker? {
        for (original: Marker2 in markers) {
            if (original is AmapMarker) {
                if (marker == original.marker) {
                    return original
                }
            }
        }
        return null
    }

    /**
     * While the handler has a selected marker, only that marker gets a view and the others get
     * null. With no selection, the raw marker is resolved through the wrapper's list, or wrapped
     * in a new AmapMarker if it is untracked.
     */
    class MapInfoWindowAdapter(
        private val infoWindow: MarkerInfoHandler,
        private val wrapper: AMapWrapper,
    ) : AMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker): View? {
            // The cast below requires selectedMarker to be an AmapMarker.
            return if (infoWindow.selectedMarker != null) {
                // Only the selected marker shows its contents; markers without a position fall through to it
                if (marker.position != null && marker != (infoWindow.selectedMarker as AmapMarker).marker) {
                    return null
                }
                infoWindow.getInfoContents(infoWindow.selectedMarker!!)
            } else {
                infoWindow.getInfoContents(
                    wrapper.findGDMarker(marker) ?: AmapMarker(
                        wrapper.getAMap(),
                        marker
                    )
                )
            }
        }

        /**
         * Follows the same selection rules as getInfoContents, but asks the handler for
         * getInfoWindow instead.
         */
        override fun getInfoWindow(marker: Marker): View? {
            return if (infoWindow.selectedMarker != null) {
                if (marker.position != null && marker != (infoWindow.selectedMarker as AmapMarker).marker) {
                    return null
                }
                infoWindow.getInfoWindow(infoWindow.selectedMarker!!)
            } else {
                infoWindow.getInfoWindow(
                    wrapper.findGDMarker(marker) ?: AmapMarker(
                        wrapper.getAMap(),
                        marker
                    )
                )
            }
        }
    }
}
