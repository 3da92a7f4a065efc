/*
 * Adapts Tencent polylines to MapPolyline. Both factory functions build PolylineOptions from
 * PolylineOptions2 in the same way. They differ in the map they add to, the navigation MapApi or a
 * plain TencentMap, and only the TencentMap one sets a line cap on dashed lines. Each wraps the
 * Polyline it gets back, and all later property reads and writes go straight to that polyline.
 * setPoints replaces the whole point list.
 */
package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3LatLng
import com.tencent.navix.api.map.MapApi
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions

internal class TencentPolylineWrapper(val polyline: Polyline) : MapPolyline {

    companion object factory {

        fun create(tmap: MapApi,
                   options: MapPolyline.PolylineOptions2): TencentPolylineWrapper {
            val options1 = PolylineOptions().apply {
                for (p in options.points) {
                    add(LatLng(p.latitude, p.longitude))
                }
                // A closed line gets its first point again at the end to draw the closing segment:
                // A,B,C becomes A,B,C,A. An empty list skips this, so points[0] is never read.
                if (options.closed && options.points.isNotEmpty()) {
                    add(LatLng(options.points[0].latitude,
                            options.points[0].longitude))
                }
                width(options.width)
                color(options.color)
                // The float zIndex is cut to an Int, so 2.7 becomes 2.
                zIndex(options.zIndex.toInt())
                visible(options.visible)
                val dashPattern = options.pattern
                // A non-null pattern switches the line type to 1 and applies the dash pattern.
                // With null, the line type keeps the library default.
                if (dashPattern != null) {
                    lineType(1)
                    pattern(dashPattern)
                }
            }
            return TencentPolylineWrapper(tmap.addPolyline(options1))
        }

        fun createOnTencentMap(tmap: TencentMap,
                               options: MapPolyline.PolylineOptions2): TencentPolylineWrapper {
            val options1 = PolylineOptions().apply {
                for (p in options.points) {
                    add(LatLng(p.latitude, p.longitude))
                }
                if (options.closed && options.points.isNotEmpty()) {
                    add(LatLng(options.points[0].latitude,
                            options.points[0].longitude))
                }
                width(options.width)
                color(options.color)
                zIndex(options.zIndex.toInt())
                visible(options.visible)
                val dashPattern = options.pattern
                if (dashPattern != null) {
                    // In this variant the line cap is applied only together with a dash pattern.
                    lineCap(options.lineCap)
                    lineType(1)
                    pattern(dashPattern)
                }
            }
            return TencentPolylineWrapper(tmap.addPolyline(options1))
        }
    }

    override val id: String
        get() = polyline.id

    override var visible: Boolean
        get() = polyline.isVisible
        set(value) {
            polyline.isVisible = value
        }

    override var zIndex: Float
        get() = polyline.zIndex
        set(value) {
            // The setter truncates the value just as the factories do, so a fraction such as 2.7
            // is stored as 2.
            polyline.setZIndex(value.toInt())
        }

    override var color: Int
        get() = polyline.color
        set(value) {
            polyline.color = value
        }

    override var width: Float
        get() = polyline.width
        set(value) {
            polyline.width = value
        }

    /**
     * Points are passed through unchanged; unlike the factories, this appends no closing point.
     */
    override fun setPoints(points: List<T3LatLng>) {
        val points1 = points.map { LatLng(it.latitude, it.longitude) }
        polyline.points = points1
    }
}
