package com.briletia.driver.map.map

import android.graphics.Bitmap
import android.graphics.Color
import com.briletia.driver.map.bean.T3LatLng

interface PolylineOverlay {
    fun getId(): String

    var visible: Boolean

    fun getColor(): Int

    fun setColor(color: Int)

    fun getZIndex(): Float

    fun setZIndex(zIndex: Float)

    fun setPoints(points: List<T3LatLng>)

    fun getWidth(): Float

    fun setWidth(width: Float)

    class PolylineOptions2() {
        // Must be assigned, by the list constructor or directly, before it is read; otherwise
        // reading it throws UninitializedPropertyAccessException.
        lateinit var points: List<T3LatLng>
        var width: Float = 10f
        var color: Int = Color.BLACK
        var texture: Bitmap? = null
        var zIndex: Float = 1f
        var isVisible:Boolean = true
        var colors: List<Int>? = null
        var isDashed: Boolean = false
        var isArrow: Boolean = false

        constructor(pointList: List<T3LatLng>) : this() {
            points = pointList
        }
    }
}
