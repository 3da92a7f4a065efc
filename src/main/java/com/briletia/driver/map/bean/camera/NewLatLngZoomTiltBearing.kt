/*
 * Camera update that gives target point, zoom, tilt and bearing together.
 */
package com.briletia.driver.map.bean.camera

import com.briletia.driver.map.bean.T3LatLng

data class NewLatLngZoomTiltBearing(val latLng: T3LatLng, val zoom: Float, val tilt:Float,val bearing:Float) : T3CameraUpdate
