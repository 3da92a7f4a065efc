/*
 * Declares the handle that MapController.addMarker returns. Its properties and methods change an
 * existing marker: position, rotation, z-order, visibility, dragging, animation and info window.
 * It also nests the options class used to create a marker and the click listener interface.
 */
package com.briletia.driver.map.map

import android.graphics.Bitmap
import android.view.View
import com.briletia.driver.map.bean.T3LatLng

interface Marker2 {
    fun setOnMarkerClickListener(listener: OnMarkerClickListener)

    fun setInfoWindowEnable(enable:Boolean)

    fun setIcon(icon: Bitmap?)

    fun setIcon(view: View)

    var position: T3LatLng

    var draggable: Boolean
    var zIndex: Float

    var rotateAngle: Float
    fun isRemoved(): Boolean
    var element: Any?
    var title: String?
    val id: String

    fun setAnchor(u: Float, v: Float)

    var visible: Boolean

    var clickable:Boolean
    fun performClick():Boolean

    fun setAnimation(animation: MapAnimation.AnimationSpec)
    fun startAnimation()
    var flat:Boolean

    fun showInfoWindow()
    fun hideInfoWindow()
    fun isInfoWindowShown():Boolean

    interface OnMarkerClickListener {
        /** click event
         *
         * @param marker onClick
         */
        fun onMarkerClick(marker: Marker2): Boolean
    }

    /**
     * The no-arg constructor leaves position unset, and reading it before assignment throws
     * UninitializedPropertyAccessException. Assign it, or use the secondary constructor, before
     * passing the options to addMarker.
     */
    class MarkerOptions2() {
        lateinit var position: T3LatLng
        var icon: Bitmap? = null
        var title: String? = null
        var anchorU: Float = 0.5f
        var anchorV: Float = 1.0f
        var zIndex: Float = 0f
        var rotateAngle: Float = 0f
        var offsetX: Int = 0
        var offsetY: Int = 0
        var clickable: Boolean = false
        var infoWindowEnable:Boolean = false
        var flat = false
        var visible = true
        var draggable = false

        constructor(position: T3LatLng) : this() {
            this.position = position
        }
    }
}
