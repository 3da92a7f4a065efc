/*
 * Defines the contract for a filled map polygon with a replaceable outline, stroke and fill
 * styling, a point-in-polygon test and an untyped attachment. PolygonOptions2 holds the initial
 * values.
 */
package com.briletia.driver.map.map

import android.graphics.Color
import com.briletia.driver.map.bean.T3LatLng

interface PolygonOverlay {
    val id: String

    var visible: Boolean

    fun setPoints(points: List<T3LatLng>)

    fun containsPoint(latLng: T3LatLng): Boolean

    var strokeWidth: Float

    var strokeColor: Int

    var fillColor: Int

    /**
     * Untyped and nullable, so readers must check for null and cast.
     */
    var element:Any?

    class PolygonOptions2() {
        // This must be set before it is read, usually through the secondary constructor.
        lateinit var points: List<T3LatLng>
        var fillColor: Int = Color.WHITE
        var strokeColor: Int = Color.BLACK
        var strokeWidth: Float = 1f
        var visible: Boolean = true
        var zIndex: Float = 0f

        constructor(pointList: List<T3LatLng>) : this() {
            points = pointList
        }
    }

}
