/*
 * Defines the contract for a map polyline whose points, color, width, layering and visibility can
 * change after creation. PolylineOptions2 collects the initial geometry and styling.
 */
package com.briletia.driver.map.map

import android.graphics.Bitmap
import android.graphics.Color
import com.briletia.driver.map.bean.T3LatLng

interface PolylineOverlay {
    val id: String

    var visible: Boolean

    var color: Int


    var zIndex: Float


    fun setPoints(points: List<T3LatLng>)

    var width: Float


    class PolylineOptions2() {
        /**
         * lateinit, so this must be assigned, usually through the secondary constructor, before
         * anything reads it.
         */
        lateinit var points: List<T3LatLng>
        var width: Float = 10f
        var color: Int = Color.BLACK
        var texture: Bitmap? = null
        var zIndex: Float = 1f
        var visible:Boolean = true
        var textureIndexes: List<Int>? = null
        var dashed: Boolean = false
        var arrow: Boolean = false

        constructor(pointList: List<T3LatLng>) : this() {
            points = pointList
        }
    }
}
