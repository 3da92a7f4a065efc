/*
 * Holds map-creation settings read from a loosely typed parameter map. applyParams fills the
 * fields, and any subclass override must call the super version because of CallSuper. The getters
 * then hand the parsed values on. Marker, polyline and polygon entries are kept as raw objects for
 * later parsing.
 */
package com.amap.flutter.map

import androidx.annotation.CallSuper
import com.amap.flutter.map.core.ListenerParser
import com.amap.flutter.map.core.MapOptionsParser
import com.briletia.driver.map.bean.camera.T3CameraPosition
import com.briletia.driver.map.map.MapOptions
import com.briletia.driver.map.map.MyLocationOverlay
import utils.Logger
import utils.ParamConverter

open class MapCreationParams {

    private var mapOptions: MapOptions? = null
    fun getMapOptions(): MapOptions? {
        return mapOptions
    }

    fun setMapOptions(mapOptions: MapOptions?) {
        this.mapOptions = mapOptions
    }

    private var mapViewListener: MyLocationOverlay.MyLocationOptions? = null
    fun getMapViewListener():MyLocationOverlay.MyLocationOptions?{
        return mapViewListener
    }

    private var markersToAdd: Any? = null
    fun getMarkersToAdd(): Any? {
        return markersToAdd
    }

    private var polylinesToAdd: Any? = null
    fun getPolylinesToAdd(): Any? {
        return polylinesToAdd
    }

    private var polygonsToAdd: Any? = null
    fun getPolygonsToAdd(): Any? {
        return polygonsToAdd
    }

    /**
     * Stays 2 unless params carry a mapType key.
     */
    private var mapType = 2
    fun getMapType(): Int {
        return mapType
    }

    private var initialCameraPosition: T3CameraPosition? = null
    fun getInitialCameraPosition(): T3CameraPosition? {
        return initialCameraPosition
    }

    private var enabled = false
    fun getEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Written only by applyParams, so it stays 0 until a params map with a source key arrives.
     */
    var source = 0
        private set

    /**
     * 采用子类都适用的通用参数进行处理
     * @param params Map?
     */
    @CallSuper
    open fun applyParams(params: Map<String, Any?>?) {
        // A null map leaves every field at its previous value.
        if (params == null) {
            return
        }
        // A conversion failure is logged and swallowed, so the options and later keys are still
        // parsed. If mapType fails, source is never read.
        try {
            if (params.containsKey("mapType")) {
                mapType = ParamConverter.toInt(params["mapType"])
            }

            if (params.containsKey("source")) {
                source = ParamConverter.toInt(params["source"])
            }
        }catch (e: Throwable){
            Logger.log(e.message)
        }
        // Without an options entry, both mapOptions and mapViewListener keep their earlier values.
        params["options"]?.let {
            mapOptions = MapOptionsParser.parseMapOptions(it)
            mapViewListener = ListenerParser.parseListeners(it)
        }

        // Unlike options, these fields are reset to null when the key is missing, so a later call
        // clears them.
        initialCameraPosition =
            if (params.containsKey("initialCameraPosition")) ParamConverter.toCameraPosition(params["initialCameraPosition"]) else null

        markersToAdd = if (params.containsKey("markersToAdd")) params["markersToAdd"] else null

        polylinesToAdd = if (params.containsKey("polylinesToAdd")) params["polylinesToAdd"] else null

        polygonsToAdd = if (params.containsKey("polygonsToAdd")) params["polygonsToAdd"] else null

        if(params.containsKey("debugMode")){
            Logger.debugMode = ParamConverter.toBoolean(params["debugMode"])
        }
    }
}
