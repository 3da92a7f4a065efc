/*
 * Mutable camera state of target point, zoom level, tilt and rotate; every property is a var and
 * can change after construction.
 */
package com.briletia.driver.map.bean.camera

import com.briletia.driver.map.bean.T3LatLng

data class T3CameraPosition(var target: T3LatLng, var zoomLevel: Float, var tilt:Float,var rotate:Float) {

    /**
     * Takes raw coordinates and zoom, and sets tilt and rotate to 0f.
     */
    constructor(lat: Double, lng: Double, zoom: Float) :
            this(T3LatLng(lat, lng), zoom,0f,0f)
}
