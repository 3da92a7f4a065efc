/*
 * Wraps an SDK map marker behind the Marker2 interface and converts between T3LatLng and the SDK
 * LatLng on every position read or write. Most properties forward straight to the wrapped marker,
 * while element, the click listener and flat live only in this wrapper. createMarker builds SDK
 * options from a Marker2.MarkerOptions2 and adds the marker to the map, falling back to an
 * EmptyMarker when the map returns none. setAnimation turns MapAnimation specs into SDK
 * animations, and startAnimation plays them.
 */
package com.briletia.driver.map.map

import android.graphics.Bitmap
import android.view.View
import com.briletia.driver.map.bean.T3LatLng
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

class MapMarker(private val tencentMap: TencentMap, private val marker: Marker) : Marker2 {
    override val id: String
        get() = marker.id
    /**
     * Free slot for caller data; nothing here reads it or passes it to the SDK marker.
     */
    override var element: Any? = null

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

    // Always reported as flat; changing it has no effect.
    override var flat: Boolean
        get() = true
        set(flat) {}

    /**
     * Each read builds a new T3LatLng, so changing the returned object does not move the marker;
     * assign position to move it.
     */
    override var position: T3LatLng
        get() = marker.position.let { T3LatLng(it.latitude, it.longitude) }
        set(position) {
            marker.position = position.run { LatLng(latitude, longitude) }
        }

    override var rotateAngle: Float
        get() = marker.rotation
        set(value) {
            marker.rotation = value
        }

    override var title: String?
        get() = marker.title
        set(value) {
            marker.title = value
        }

    /**
     * The SDK stores zIndex as an integer, so the setter truncates: setting 2.7f stores 2, and
     * reading then gives 2.0f.
     */
    override var zIndex: Float
        get() = marker.zIndex.toFloat()
        set(zIndex) {
            marker.zIndex = zIndex.toInt()
        }

    override fun hideInfoWindow() {
        marker.hideInfoWindow()
    }

    override fun isInfoWindowShown(): Boolean {
        return marker.isInfoWindowShown
    }

    override fun isRemoved(): Boolean {
        return marker.isRemoved
    }

    /**
     * Calls the registered listener only when one is set and the marker is clickable; with no
     * listener, or with clickable false, it returns false without any callback.
     */
    override fun performClick(): Boolean {
        return listener?.takeIf {
            marker.isClickable
        }?.onMarkerClick(this) ?: false
    }

    fun getMarker(): Marker {
        return marker
    }

    override fun setAnchor(anchorU: Float, anchorV: Float) {
        marker.setAnchor(anchorU, anchorV)
    }

    override var visible: Boolean
        get() = marker.isVisible
        set(visible) {
            marker.setVisible(visible)
        }

    /**
     * Translate and scale specs map to the SDK's animations. An idle spec becomes a translation to
     * the marker's current position, so it runs for its duration without moving. Any other spec
     * yields null, which skips duration, interpolator and listener, and that null is still passed
     * to marker.setAnimation.
     */
    override fun setAnimation(markerAnimation: MapAnimation.AnimationSpec) {
        (when (markerAnimation) {
            is MapAnimation.TranslateAnimation2 -> {
                tencentMap.mapContext.createTranslateAnimation(markerAnimation.latLng.run {
                    LatLng(latitude, longitude)
                })
            }
            is MapAnimation.IdleAnimation -> {
                tencentMap.mapContext.createTranslateAnimation(marker.position.run {
                    LatLng(latitude, longitude)
                })
            }
            is MapAnimation.ScaleAnimation2 -> {
                tencentMap.mapContext.createScaleAnimation(
                    markerAnimation.fromX,
                    markerAnimation.toX,
                    markerAnimation.fromY,
                    markerAnimation.toY,
                )
            }
            else -> {
                null
            }
        })?.apply {
            setDuration(markerAnimation.duration)
        }?.apply {
            setInterpolator(markerAnimation.interpolator)
        }?.apply {
            // Relays start and end events to the spec's callback, if it has one.
            setAnimationListener(object : AnimationListener {
                override fun onAnimationEnd() {
                    markerAnimation.callback?.onAnimationEnd()
                }

                override fun onAnimationStart() {
                    markerAnimation.callback?.onAnimationStart()
                }
            })
        }.also {
            marker.setAnimation(it)
        }
    }

    override fun setInfoWindowEnable(isEnable: Boolean) {
        marker.setInfoWindowEnable(isEnable)
    }

    /**
     * Holds one listener at a time, and a new call replaces the old one; only performClick reads
     * it.
     */
    private var listener: Marker2.OnMarkerClickListener? = null
    override fun setOnMarkerClickListener(listener: Marker2.OnMarkerClickListener) {
        this.listener = listener
    }

    override fun setIcon(bitmap: Bitmap?) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    override fun setIcon(views: View) {
        marker.setIcon(BitmapDescriptorFactory.fromView(views))
    }

    override fun showInfoWindow() {
        marker.showInfoWindow()
    }

    override fun startAnimation() {
        marker.startAnimation()
    }

    companion object {
        fun createMarker(tmap: TencentMap, options: Marker2.MarkerOptions2): Marker2 {
            // viewInfoWindow is always true; icon and title are applied below only when they are
            // non-null.
            val markerOptions = MarkerOptions().position(options.position.run {
                LatLng(latitude, longitude)
            }).anchor(options.anchorU, options.anchorV).zIndex(options.zIndex)
                .viewInfoWindow(true).infoWindowOffset(options.offsetX, options.offsetY)
                .infoWindowEnable(options.infoWindowEnable).draggable(options.draggable)
                .visible(options.visible).flat(options.flat)

            options.icon?.let {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(it))
            }

            options.title?.let {
                markerOptions.title(it)
            }

            // clickable is applied to the marker after it is added rather than through the
            // options; a null marker yields an EmptyMarker at the requested position instead.
            val marker = tmap.addMarker(markerOptions)
            return marker?.apply { isClickable = options.clickable }?.run {
                MapMarker(tmap, marker)
            } ?: EmptyMarker(options.position)
        }
    }
}
