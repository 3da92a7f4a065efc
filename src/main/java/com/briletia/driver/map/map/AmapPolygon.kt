/*
 * Adapts an AMap Polygon to PolygonOverlay, forwarding colors, width and visibility to the wrapped
 * polygon. The Factory invoke turns PolygonOptions2 into AMap PolygonOptions, repeating the first
 * point at the end, and adds them with addPolygon. setPoints later replaces the outline with the
 * given points as they are, without adding that closing point.
 */
package com.briletia.driver.map.map

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.briletia.driver.map.bean.T3LatLng

class AmapPolygon(val polygon: Polygon) : PolygonOverlay {

    override val id: String
        get() = polygon.id

    /**
     * Slot for caller data; nothing in this class reads it.
     */
    override var element: Any? = null

    override var fillColor: Int
        get() = polygon.fillColor
        set(value) {
            polygon.fillColor = value
        }
    override var strokeColor: Int
        get() = polygon.strokeColor
        set(value) {
            polygon.strokeColor = value
        }
    override var visible: Boolean
        get() = polygon.isVisible
        set(value) {
            polygon.isVisible = value
        }
    override var strokeWidth: Float
        get() = polygon.strokeWidth
        set(value) {
            polygon.strokeWidth = value
        }

    override fun containsPoint(latLng: T3LatLng): Boolean {
        // Converts the point to an AMap LatLng and asks the wrapped polygon whether it lies
        // inside.
        return polygon.contains(LatLng(latLng.latitude, latLng.longitude))
    }

    override fun setPoints(points: List<T3LatLng>) {
        // The list is copied point by point into AMap LatLngs; no closing point is appended here.
        polygon.points = points.map { LatLng(it.latitude, it.longitude) }
    }

    companion object Factory {
        operator fun invoke(aMap: AMap, opts: PolygonOverlay.PolygonOptions2): AmapPolygon {
            val polygon = PolygonOptions().apply {
                opts.points.forEach {
                    add(LatLng(it.latitude, it.longitude))
                }
                // Close the outline by repeating the first point
                if (opts.points.isNotEmpty()) {
                    // Points A, B, C are added as A, B, C, A; an empty list adds nothing.
                    add(LatLng(opts.points[0].latitude, opts.points[0].longitude))
                }
                strokeWidth(opts.strokeWidth)
                fillColor(opts.fillColor)
                strokeColor(opts.strokeColor)
                zIndex(opts.zIndex)
                visible(opts.visible)
            }.let {
                aMap.addPolygon(it)
            }
            return AmapPolygon(polygon)
        }
    }
}
