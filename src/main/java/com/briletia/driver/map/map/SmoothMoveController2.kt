/*
 * Animates a map marker along a coordinate path by wrapping its underlying AMap marker in a
 * MovingPointOverlay. The overlay is built once at construction and only for GDMarker instances;
 * for any other marker every call does nothing and visible reads false. moveAlong converts the
 * path, can prepend the marker's current spot, then restarts the overlay, while stop and destroy
 * forward to it.
 */
package com.briletia.driver.map.map

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.briletia.driver.map.bean.T3LatLng

internal class SmoothMoveController2(
    private val aMap: AMap,
    moveMarker: MapMarker
) : MarkerMove {
    /**
     * Reassigning marker does not rebind the overlay, which stays on the marker given at
     * construction.
     */
    override var marker: MapMarker = moveMarker
    private var movingOverlay: MovingPointOverlay? = null
    private var displayMarker: Marker? = null

    init {
        if (marker is GDMarker) {
            displayMarker = (marker as GDMarker).gdMarker
            movingOverlay =
                MovingPointOverlay(
                    aMap,
                    displayMarker
                )
        }
    }

    override fun moveAlong(
        points: List<T3LatLng>,
        totalDuration: Long, resumeMode: Boolean
    ) {
        val overlay = movingOverlay ?: return
        val finalPoints: MutableList<LatLng> = mutableListOf()

        //add startPoint which consistent to last move
        if (resumeMode) {
            val position = marker.position
            if (position != points.get(0)) {
                finalPoints.add(LatLng(position.latitude, position.longitude))
            }
        }

        //add others points
        for (point in points) {
            finalPoints.add(
                LatLng(
                    point.latitude,
                    point.longitude
                )
            )
        }

        overlay.run {
            setPoints(finalPoints)
            // The Boolean from setDuration is ignored, so the move starts even if the duration
            // change fails.
            setDuration(totalDuration)
            setMoveListener { onMoveStep(it) }
            startSmoothMove()
        }
    }

    //移动过程回调,暂不处理
    private fun onMoveStep(distanceWithFinalPoint: Double) {
    }

    /**
     * The getter reads the wrapped marker while the setter goes through the overlay.
     */
    override var visible: Boolean
        get() = displayMarker?.isVisible ?: false
        set(value) {
            movingOverlay?.setVisible(value)
        }

    override fun stop() {
        movingOverlay?.stopMove()
    }

    override fun destroy() {
        movingOverlay?.destroy()
    }
}
