/*
 * Camera update holding a target point and a zoom level; the secondary constructor wraps raw
 * latitude and longitude into a T3LatLng.
 */
package com.briletia.driver.map.bean.camera

import com.briletia.driver.map.bean.T3LatLng

data class NewLatLngZoom(val latLng: T3LatLng, val zoom: Float) : T3CameraUpdate {
    constructor(lat: Double, lng: Double, zoom: Float) :
            this(T3LatLng(lat, lng), zoom)
}
