/*
 * Declares the provider-independent map surface, using T3 coordinate and camera types. Overlays
 * are added from option objects, and each add call returns a handle that the matching remove call
 * takes back. Callers react to the map by assigning listener properties, and getProjection
 * converts between screen points and coordinates.
 */
package com.briletia.driver.map.map

import android.graphics.Point
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.camera.T3CameraPosition
import com.briletia.driver.map.bean.camera.T3CameraUpdate

/**
 * 地图抽象接口
 */
interface T3Map {
    interface MapLoadedListener {
        fun onMapLoaded()
    }

    interface MapClickListener {
        fun onMapClick(latLng: T3LatLng)
    }

    interface CameraChangeListener {
        fun onCameraChange(t3CameraPosition: T3CameraPosition)
        fun onCameraFinish(t3CameraPosition: T3CameraPosition)
    }

    /**
     * Touch callbacks carry screen x and y values, while onMapStable carries none.
     */
    interface MapGestureListener {

        fun onDown(x: Float, y: Float)

        fun onUp(x: Float, y: Float)

        fun onSingleTap(x: Float, y: Float)

        fun onDoubleTap(x: Float, y: Float)

        fun onScroll(x: Float, y: Float)

        fun onLongPress(x: Float, y: Float)

        fun onFling(x: Float, y: Float)

        fun onMapStable()
    }

    /**
     * Either conversion may return null.
     */
    interface MapProjection2 {
        fun fromScreenLocation(point: Point): T3LatLng?

        fun toScreenLocation(latLng: T3LatLng): Point?
    }

    /**
     * animate defaults to false, so callers who omit it ask for an immediate camera move.
     */
    fun moveCamera(t3CameraUpdate: T3CameraUpdate, animate: Boolean = false)

    fun getCamera(): T3CameraPosition?

    fun addHeatMapLayer(options: HeatMapLayer2.HeatMapOptions): HeatMapLayer2

    fun removeHeatMapLayer(heatMapLayer: HeatMapLayer2)

    fun addMarker(options: MapMarker.MarkerOptions): MapMarker

    /**
     * Removal of markers, polylines, polygons and text accepts null, while removeHeatMapLayer
     * requires a layer.
     */
    fun removeMarker(marker: MapMarker?)

    fun addPolyline(options: MapPolyline.PolylineOptions2): MapPolyline

    fun removePolyline(polyline: MapPolyline?)

    fun addPolygon(options: MapPolygon.PolygonOptions2): MapPolygon

    fun removePolygon(polygon: MapPolygon?)

    fun addText(options: MapText.TextOptions2): MapText

    fun removeText(text: MapText?)

    fun clear()

    //设置保持在map中的infoWindow
    //注入具体的适配器
    fun setInfoWindow(infoWindow: InfoWindowAdapter?)

    fun setMapOptions(options: MapOptions)

    /**
     * 设置地图显示样式
     */
    var mapStyle: Int

    /**
     * Listeners are nullable properties, so assigning null detaches a callback.
     */
    var mapLoadedListener: MapLoadedListener?

    var mapClickListener: MapClickListener?

    var cameraChangeListener: CameraChangeListener?

    var mapGestureListener: MapGestureListener?

    fun setMapCenter(offsetX: Int, offsetY: Int)

    fun getSource(): Int
    fun getProjection(): MapProjection2
}
