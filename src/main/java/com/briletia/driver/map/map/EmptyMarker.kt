/*
 * Provides a placeholder Marker2 that holds only a position and ignores every other call. Its
 * getters report a removed, hidden, non-clickable marker with no title or element. Every setter,
 * animation call and listener registration is discarded, so code holding it can use the Marker2
 * API without checks.
 */
package com.briletia.driver.map.map

import android.graphics.Bitmap
import android.view.View
import com.briletia.driver.map.bean.T3LatLng

class EmptyMarker(position: T3LatLng) : Marker2 {
    override var position: T3LatLng = position

    /**
     * Built from the identity hash code, so ids differ per instance but are not guaranteed unique.
     */
    override val id: String
        get() = hashCode().toString()

    override fun setAnchor(u: Float, v: Float) {}

    override fun setInfoWindowEnable(enable: Boolean) {}

    override fun hideInfoWindow() {}

    override fun showInfoWindow() {}

    override var element: Any?
        get() = null
        set(value) {}

    override var clickable: Boolean
        get() = false
        set(value) {}

    override var draggable: Boolean
        get() = false
        set(value) {}

    override var flat: Boolean
        get() = false
        set(value) {}

    override var rotateAngle: Float
        get() = 0f
        set(value) {}

    override var title: String?
        get() = null
        set(value) {}

    override var zIndex: Float
        get() = 0f
        set(value) {}

    override fun setOnMarkerClickListener(listener: Marker2.OnMarkerClickListener) {}

    override var visible: Boolean
        get() = false
        set(value) {}

    /**
     * Always true, so callers that check for removal treat this marker as already gone.
     */
    override fun isRemoved(): Boolean {
        return true
    }

    override fun isInfoWindowShown(): Boolean {
        return false
    }

    override fun setIcon(icon: Bitmap?) {}

    override fun setAnimation(animation: MapAnimation.AnimationSpec) {}

    override fun startAnimation() {}

    override fun setIcon(view: View) {}

    override fun performClick(): Boolean {
        return false
    }
}
