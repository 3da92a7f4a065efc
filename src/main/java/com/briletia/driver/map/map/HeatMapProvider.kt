/*
 * Declares a lookup from a map point to the heat map node there, plus HeatMapOptions holding
 * colors, gradient stops and adjustable defaults for duration, zoom, radius, blur, offset and
 * enabling.
 */
package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3HeatMapNode
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.T3WeightedLatLng

interface HeatMapProvider {
    fun nodeAt(point: T3LatLng): T3HeatMapNode?

    class HeatMapOptions(var colors: IntArray, var gradientSection: FloatArray) {

        var duration = 2000f
        var points: List<T3WeightedLatLng>? = null
        var minZoom = 1f
        var zoomFactor = 3f
        var pointRadius = 20f
        var blur = 0f
        var offset = 0f
        var enabled = true
    }
}
