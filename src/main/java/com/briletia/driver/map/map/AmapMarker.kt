/*
 * Adapts an AMap Marker to the Marker2 interface by forwarding every property read and write to
 * the wrapped marker, converting between T3LatLng and AMap LatLng on the way. The Factory invoke
 * builds MarkerOptions from Marker2.MarkerOptions2, adds them to the map and wraps the result, or
 * returns an EmptyMarker at the requested position when addMarker gives null. setAnimation turns a
 * MapAnimation spec into an AMap animation whose listener relays start and end to the spec's
 * callback, and startAnimation then runs it on the marker. Clicks reach the stored listener only
 * through performClick.
 */
package com.briletia.driver.map.map

import android.graphics.Bitmap
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.maps.model.animation.TranslateAnimation
import com.briletia.driver.map.bean.T3LatLng

class AmapMarker(
    private val aMap: AMap,
    val marker: Marker
) : Marker2 {

    /**
     * Slot for caller data; nothing in this class reads it or passes it to the AMap marker.
     */
    override var element: Any? = null

    override var rotateAngle: Float
        get() = marker.rotateAngle
        set(value) {
            marker.rotateAngle = value
        }

    override var flat: Boolean
        get() = marker.isFlat
        set(value) {
            marker.isFlat = value
        }

    override var title: String?
        get() = marker.title
        set(value) {
            marker.title = value
        }

    override var clickable: Boolean
        get() = marker.isClickable
        set(value) {
            marker.isClickable = value
        }

    override var draggable: Boolean
        get() = marker.isDraggable
        set(value) {
            marker.isDraggable = value
        }

    override var visible: Boolean
        get() = marker.isVisible
        set(value) {
            marker.isVisible = value
        }

    override var zIndex: Float
        get() = marker.zIndex
        set(value) {
            marker.zIndex = value
        }

    /**
     * Each read builds a fresh T3LatLng from the marker, so changing the returned object leaves
     * the marker where it is.
     */
    override var position: T3LatLng
        get() = T3LatLng(marker.position.latitude, marker.position.longitude)
        set(value) {
            marker.position = LatLng(value.latitude, value.longitude)
        }

    override fun setIcon(icon: Bitmap?) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
    }

    override fun setIcon(view: View) {
        marker.setIcon(BitmapDescriptorFactory.fromView(view))
    }

    override val id: String
        get() = marker.id

    override fun setAnchor(x: Float, y: Float) {
        marker.setAnchor(x, y)
    }

    override fun isInfoWindowShown() = marker.isInfoWindowShown

    override fun showInfoWindow() {
        marker.showInfoWindow()
    }

    override fun hideInfoWindow() {
        marker.hideInfoWindow()
    }

    override fun setInfoWindowEnable(enable: Boolean) {
        marker.setInfoWindowEnable(enable)
    }

    override fun isRemoved() = marker.isRemoved

    override fun startAnimation() {
        marker.startAnimation()
    }

    override fun setAnimation(animation: MapAnimation.AnimationSpec) {
        // Spec types other than the three handled give null, which skips the apply block and
        // passes null to marker.setAnimation.
        val aMapAnimation = when (animation) {
            is MapAnimation.TranslateAnimation2 -> TranslateAnimation(
                LatLng(
                    animation.latLng.latitude,
                    animation.latLng.longitude
                )
            )
            is MapAnimation.PositionAnimation -> {
                // Shift the marker's screen location by the offset and map it back to coordinates
                val position = aMap.projection.toScreenLocation(marker.position)
                // The offset is in screen pixels: a marker drawn at (300, 500) with offset (0,
                // -40) targets (300, 460), converted back to a coordinate using the current
                // projection, so later camera moves do not change that target.
                position.offset(animation.offset.x, animation.offset.y)
                TranslateAnimation(aMap.projection.fromScreenLocation(position))
            }
            is MapAnimation.ScaleAnimation2 -> ScaleAnimation(
                animation.fromX,
                animation.toX,
                animation.fromY,
                animation.toY
            )
            else -> null
        }?.apply {
            setDuration(animation.duration)
            setInterpolator(animation.interpolator)
            // The adapter keeps the spec itself and reads its callback at each event, so a
            // callback set on the spec after this call is still used.
            setAnimationListener(AnimationListenerAdapter(animation))
        }
        marker.setAnimation(aMapAnimation)
    }

    /**
     * Stays uninitialized until setOnMarkerClickListener runs; performClick checks isInitialized
     * before touching it.
     */
    private lateinit var markerListener: Marker2.OnMarkerClickListener

    override fun setOnMarkerClickListener(listener: Marker2.OnMarkerClickListener) {
        markerListener = listener
    }

    /**
     * Gives false when no listener is set or the marker is not clickable, otherwise the listener's
     * own return value.
     */
    override fun performClick() = if (this::markerListener.isInitialized && marker.isClickable) {
        markerListener.onMarkerClick(this)
    } else false

    companion object Factory {
        /**
         * As an invoke operator on the companion, it lets callers write AmapMarker(aMap, opts) and
         * get a Marker2 back.
         */
        operator fun invoke(aMap: AMap, opts: Marker2.MarkerOptions2): Marker2 {
            val marker = MarkerOptions().apply {
                position(LatLng(opts.position.latitude, opts.position.longitude))
                anchor(opts.anchorU, opts.anchorV)
                zIndex(opts.zIndex)
                rotateAngle(opts.rotateAngle)
                infoWindowEnable(opts.infoWindowEnable)

                draggable(opts.draggable)
                visible(opts.visible)
                isFlat = opts.flat

                val icon = opts.icon
                if (icon != null) {
                    icon(BitmapDescriptorFactory.fromBitmap(icon))
                    if (opts.infoWindowEnable) {
                        // Move the info window by the part of the icon below the anchor
                        val iconYOffset =
                            ((1 - opts.anchorV) * icon.height).toInt()
                        // With anchorV 0.5 and a 80 px tall icon, 40 is added to offsetY; no info
                        // window offset is set without an icon or with info windows disabled.
                        setInfoWindowOffset(opts.offsetX, opts.offsetY + iconYOffset)
                    }
                }
                val title = opts.title
                if (null != title) {
                    title(title)

                }
            }
            val aMapMarker = aMap.addMarker(marker)
            return if (null != aMapMarker) {
                // Clickability is set on the added marker rather than in the options.
                aMapMarker.isClickable = opts.clickable
                AmapMarker(aMap, aMapMarker)
            } else {
                // Used when addMarker returns null, so callers still get a Marker2 at
                // opts.position.
                EmptyMarker(opts.position)
            }
        }
    }

    /**
     * Bridges AMap's animation listener to the callback on a MapAnimation spec; a null callback
     * makes both events no-ops.
     */
    private class AnimationListenerAdapter(private val animation: MapAnimation.AnimationSpec) :
        Animation.AnimationListener {
        override fun onAnimationEnd() {
            animation.callback?.onAnimationEnd()
        }

        override fun onAnimationStart() {
            animation.callback?.onAnimationStart()
        }
    }
}
