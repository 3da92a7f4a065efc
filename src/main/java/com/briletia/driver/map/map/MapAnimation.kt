package com.briletia.driver.map.map

import android.graphics.Point
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.briletia.driver.map.bean.T3LatLng

/**
 * The marker animations that [Marker2.setAnimation] takes, whatever the map engine.
 */
object MapAnimation {

    interface AnimationCallback {
        fun onAnimationStart()
        fun onAnimationEnd()
    }

    abstract class AnimationSpec {
        var duration: Long = 500L
        var interpolator: Interpolator = LinearInterpolator()
        var callback: AnimationCallback? = null
    }

    /** Moves the marker to [latLng]. */
    class TranslateAnimation2(val latLng: T3LatLng) : AnimationSpec()

    /** Moves the marker by [offset] screen pixels. */
    class PositionAnimation(val offset: Point) : AnimationSpec()

    /** Scales the marker's icon. */
    class ScaleAnimation2(val fromX: Float, val toX: Float, val fromY: Float, val toY: Float) : AnimationSpec()

    /** Keeps the marker where it is for the duration. */
    class IdleAnimation : AnimationSpec()
}
