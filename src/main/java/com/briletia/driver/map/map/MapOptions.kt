/*
 * Holds mutable map settings that are passed to MapController.setMapOptions. Every field has a
 * default, so callers set only the values that differ. The zoom limits and logo position start as
 * null, and mapType takes one of the three companion constants.
 */
package com.briletia.driver.map.map

import android.content.Context

class MapOptions(
    var context: Context? = null
) {
    var isTouchEnabled: Boolean = true
    var isCompassEnabled: Boolean = false
    var isRotateEnabled: Boolean = false
    var isTiltEnabled: Boolean = false
    var maxTilt: Float = 20f
    var zoomStep: Float = 3f
    var minZoom: Float? = null
    var maxZoom: Float? = null
    var isMyLocationEnabled: Boolean = false
    var isScrollEnabled: Boolean = true
    var isTrafficEnabled: Boolean = false
    var isZoomEnabled: Boolean = true
    var isRotateGesturesEnabled: Boolean = true
    var mapType: Int = MAP_TYPE_NORMAL
    var customStyleId: Int = -1
    var isIndoorEnabled: Boolean = false
    var isBuildingsEnabled: Boolean = false
    var logoPosition: Int? = null

    companion object {
        const val MAP_TYPE_NORMAL = 0
        const val MAP_TYPE_SATELLITE = 1
        const val MAP_TYPE_NIGHT = 2
    }
}
