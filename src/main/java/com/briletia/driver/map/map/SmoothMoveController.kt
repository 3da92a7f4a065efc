/*
 * Moves a map marker along a path with Tencent's MarkerTranslateAnimator. The constructor keeps
 * the underlying Tencent marker only for a TXMarker. moveAlong ends any running animation and
 * starts a new one. stop and destroy both end the current animation, and destroy also removes the
 * marker, while visible reads and writes the wrapped MapMarker.
 */
package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.vector.utils.animation.MarkerTranslateAnimator

class SmoothMoveController : MarkerMover {

    private var mMarker: Marker? = null
    private var animator: MarkerTranslateAnimator? = null
    override var moveMarker: MapMarker

    constructor(moveMarker: MapMarker) {
        this.moveMarker = moveMarker

        // For any other MapMarker, mMarker stays null and the animator is handed null.
        if (moveMarker is TXMarker) {
            mMarker = moveMarker.marker
        }
    }

    override fun moveAlong(points: List<T3LatLng>, totalDuration: Long, resumeMode: Boolean) {
        val latLngs = mutableListOf<LatLng>()
        // Resume mode starts the path at the marker's present spot, so it does not jump. For
        // example, from (1,1) with points [(2,2),(3,3)] the path is (1,1),(2,2),(3,3).
        if (resumeMode) {
            val current = moveMarker.position
            // 首点不相等才添加
            if (current != points[0]) {
                latLngs.add(LatLng(current.latitude, current.longitude))
            }
        }
        points.forEach {
            latLngs.add(LatLng(it.latitude, it.longitude))
        }
        // Each call ends the running animator before replacing the reference.
        animator?.endAnimation()
        // totalDuration covers the whole path, including any prepended current position.
        animator = MarkerTranslateAnimator(mMarker, totalDuration, latLngs.toTypedArray(), true)
        animator?.startAnimation()
    }

    override fun destroy() {
        animator?.endAnimation()
        // Only the Tencent marker is removed; when mMarker is null, nothing is removed.
        mMarker?.remove()
    }

    override var visible: Boolean
        get() = moveMarker.visible
        set(value) {
            moveMarker.visible = value
        }

    override fun stop() {
        animator?.endAnimation()
    }
}
