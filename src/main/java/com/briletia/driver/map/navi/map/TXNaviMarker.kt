/*
 * Adapts a Tencent navigation SDK marker to the app's Marker2 interface. Almost every property and
 * call is forwarded to the wrapped SDK Marker, converting between T3LatLng and the SDK's LatLng on
 * the way. The companion create builds SDK MarkerOptions from a MarkerOptions2 and adds the marker
 * through MapApi. It returns this wrapper, or an EmptyMarker when the map hands back null. The
 * click listener is only stored here and runs when outside code calls performClick. Animation
 * specs are turned into SDK animations through the map context.
 */
package com.briletia.driver.map.navi.map

import android.graphics.Bitmap
import android.view.View

import com.briletia.driver.map.map.MapAnimation
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.map.EmptyMarker
import com.briletia.driver.map.map.Marker2
import com.tencent.navix.api.map.MapApi
import com.tencent.tencentmap.mapsdk.maps.model.Animation
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

class TXNaviMarker(private val tMap: MapApi, internal val marker: Marker) : Marker2 {

    /**
     * Holds an arbitrary caller payload exposed through element; it is never handed to the SDK
     * marker.
     */
    private var markerElement: Any? = null
    /**
     * Set by setOnMarkerClickListener and read only in performClick.
     */
    private var clickListener: Marker2.OnMarkerClickListener? = null

    override val id: String
        get() = marker.id

    /**
     * Each read builds a new T3LatLng from the SDK position, so changing the returned object does
     * not move the marker; assign position instead.
     */
    override var position: T3LatLng
        get() = T3LatLng(marker.position.latitude, marker.position.longitude)
        set(value) {
            marker.position = LatLng(value.latitude, value.longitude)
        }

    override fun hideInfoWindow() {
        marker.hideInfoWindow()
    }

    override fun setAnchor(u: Float, v: Float) {
        marker.setAnchor(u, v)
    }

    override fun setAnimation(animation: MapAnimation.AnimationSpec) {
        // IdleAnimation translates to the marker's current position, so the marker stays put for
        // the duration. A spec type not handled here leaves anim null: the null-safe calls below
        // are then skipped and null is passed to marker.setAnimation.
        var anim: Animation? = null
        when (animation) {
            is MapAnimation.TranslateAnimation2 -> anim = tMap.mapContext.createTranslateAnimation(LatLng(animation.latLng.latitude, animation.latLng.longitude))
            is MapAnimation.IdleAnimation -> anim = tMap.mapContext.createTranslateAnimation(LatLng(marker.position.latitude, marker.position.longitude))
            is MapAnimation.ScaleAnimation2 -> anim = tMap.mapContext.createScaleAnimation(animation.fromX, animation.toX, animation.fromY, animation.toY)
        }
        anim?.setDuration(animation.duration)
        anim?.setInterpolator(animation.interpolator)
        // Relays start and end events to the spec's optional callback; without a callback the
        // events are dropped.
        anim?.setAnimationListener(object : AnimationListener {
            override fun onAnimationEnd() {
                animation.callback?.onAnimationEnd()
            }

            override fun onAnimationStart() {
                animation.callback?.onAnimationStart()
            }
        })
        // This only attaches the animation; playback is triggered separately through
        // startAnimation.
        marker.setAnimation(anim)
    }

    override fun setInfoWindowEnable(enable: Boolean) {
        marker.setInfoWindowEnable(enable)
    }

    override fun setOnMarkerClickListener(listener: Marker2.OnMarkerClickListener) {
        clickListener = listener
    }

    override fun showInfoWindow() {
        marker.showInfoWindow()
    }

    override fun startAnimation() {
        marker.startAnimation()
    }

    override fun isInfoWindowShown(): Boolean = marker.isInfoWindowShown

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

    override fun isRemoved(): Boolean = marker.isRemoved

    /**
     * Always reads true, and writes are ignored, whatever flat value was given to create.
     */
    override var flat: Boolean
        get() = true
        set(_) {}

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

    override var visible: Boolean
        get() = marker.isVisible
        set(value) {
            marker.isVisible = value
        }

    /**
     * The SDK keeps an integer z-index, so toInt truncates fractions: 2.7f is stored as 2 and
     * reads back as 2.0f.
     */
    override var zIndex: Float
        get() = marker.zIndex.toFloat()
        set(value) {
            marker.setZIndex(value.toInt())
        }

    override var element: Any?
        get() = markerElement
        set(value) {
            markerElement = value
        }

    override fun setIcon(icon: Bitmap?) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
    }

    override fun setIcon(view: View) {
        marker.setIcon(BitmapDescriptorFactory.fromView(view))
    }

    override fun performClick(): Boolean {
        // Elvis binds tighter than &&, so this is isClickable && (listener result ?: false). A
        // non-clickable marker returns false without calling the listener. With no listener set it
        // also returns false.
        return marker.isClickable && clickListener?.onMarkerClick(this) ?: false
    }

    companion object {
        fun create(
            tmap: MapApi,
            options: Marker2.MarkerOptions2
        ): Marker2 {
            // Info-window view mode is always enabled; every other option is copied from the
            // MarkerOptions2.
            val opt = MarkerOptions()
                .position(
                    LatLng(
                        options.position.latitude,
                        options.position.longitude
                    )
                )
                .anchor(options.anchorU, options.anchorV)
                .zIndex(options.zIndex)
                .viewInfoWindow(true)
                .infoWindowOffset(options.offsetX, options.offsetY)
                .infoWindowEnable(options.infoWindowEnable)
                .draggable(options.draggable)
                .visible(options.visible)
                .flat(options.flat)
            // Icon and title are applied only when non-null, leaving SDK defaults otherwise.
            options.icon?.let { opt.icon(BitmapDescriptorFactory.fromBitmap(it)) }
            options.title?.let { opt.title(it) }
            // addMarker may return null; clickable is then never applied, and the fallback
            // EmptyMarker is built only from the requested position.
            val marker = tmap.addMarker(opt)
            return if (marker != null) {
                marker.isClickable = options.clickable
                TXNaviMarker(tmap, marker)
            } else EmptyMarker(options.position)
        }
    }
}
