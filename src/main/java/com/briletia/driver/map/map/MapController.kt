/*
 * Declares the contract a map implementation offers: setting options and a centre offset, moving
 * and reading the camera, adding and removing overlays, switching styles, and converting between
 * coordinates and screen points. Each add method takes an options object and returns a handle,
 * which the matching remove method accepts. Callbacks reach callers through four listener
 * properties.
 */
package com.briletia.driver.map.map

import android.graphics.Point
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.camera.T3CameraPosition
import com.briletia.driver.map.bean.camera.T3CameraUpdate

interface MapController {
    // init extra options
    fun setMapOptions(options: MapOptions)
    fun setMapCenter(offsetX: Int, offsetY: Int)

    /**
     * get map source
     */
    val source: Int

    /**
     * @param animate true(camera moving animated), otherwise no animated
     */
    fun moveCamera(update: T3CameraUpdate, animate: Boolean = false)

    fun getCamera(): T3CameraPosition?

    fun addPolygon(options: PolygonOverlay.PolygonOptions2):PolygonOverlay

    /**
     * The polygon, polyline, marker and text removers accept null handles, but removeHeatMapLayer
     * requires a non-null layer.
     */
    fun removePolygon(polygon: PolygonOverlay?)

    fun addPolyline(options: PolylineOverlay.PolylineOptions2):PolylineOverlay

    fun removePolyline(polyline: PolylineOverlay?)
    fun addMarker(options: Marker2.MarkerOptions2): Marker2
    fun removeMarker(marker: Marker2?)
    fun addText(options: LabelOverlay.LabelOptions): LabelOverlay
    fun removeText(text: LabelOverlay?)

    fun addHeatMapLayer(options: HeatMapProvider.HeatMapOptions): HeatMapProvider
    fun removeHeatMapLayer(heatMapLayer: HeatMapProvider)

    fun setInfoWindow(infoWindow: MarkerInfoHandler?)

    fun clear()

    /**
     * Each listener is a single nullable property, so a controller holds at most one listener of
     * each kind.
     */
    var mapGestureListener: OnMapGestureListener?
    var cameraChangeListener: OnCameraChangeListener?
    var mapLoadedListener: OnMapLoadedListener?
    var mapClickListener: OnMapClickListener?

    fun getProjection():Projection

    fun getMapStyle(): Int

    fun setMapStyle(style: Int)

    interface OnMapGestureListener {
        fun onScroll(x: Float, y: Float)
        fun onLongPress(x: Float, y: Float)
        fun onDown(x: Float, y: Float)
        fun onUp(x: Float, y: Float)
        fun onSingleTap(x: Float, y: Float)
        fun onDoubleTap(x: Float, y: Float)
        fun onFling(x: Float, y: Float)
        fun onMapStable()
    }

    interface OnCameraChangeListener {
        fun onCameraChange(position: T3CameraPosition)
        fun onCameraIdle(position: T3CameraPosition)
    }

    interface OnMapLoadedListener {
        fun onMapLoaded()
    }

    interface OnMapClickListener {
        fun onMapClick(latLng: T3LatLng)
    }

    /**
     * Both conversions return nullable results, so callers must handle a position or point that
     * yields no conversion.
     */
    interface Projection {
        fun toScreenLocation(latLng: T3LatLng): Point?

        fun fromScreenLocation(point: Point): T3LatLng?
    }
}
