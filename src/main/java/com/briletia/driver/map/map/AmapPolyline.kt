/*
 * Adapts an AMap Polyline to PolylineOverlay, forwarding color, width, visibility and z-index to
 * the wrapped line. The Factory invoke builds AMap PolylineOptions from PolylineOptions2, adds
 * them with addPolyline and wraps the result. setPoints replaces the path with the given points as
 * they are, with no closing point.
 */
package com.briletia.driver.map.map

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.briletia.driver.map.bean.T3LatLng

class AmapPolyline(val polyline: Polyline) : PolylineOverlay {
    override val id: String
        get() = polyline.id
    override var color: Int
        get() {
            return polyline.color
        }
        set(value) {
            polyline.color = value
        }
    override var visible: Boolean
        get() {
            return polyline.isVisible
        }
        set(value) {
            polyline.isVisible = value
        }
    override var width: Float
        get() {
            return polyline.width
        }
        set(value) {
            polyline.width = value
        }
    override var zIndex: Float
        get() {
            return polyline.zIndex
        }
        set(value) {
            polyline.zIndex = value
        }

    override fun setPoints(points: List<T3LatLng>) {
        // The list is copied point by point into AMap LatLngs.
        polyline.points = points.map { LatLng(it.latitude, it.longitude) }
    }

    companion object Factory {
        operator fun invoke(aMap: AMap, opts: PolylineOverlay.PolylineOptions2) =
            AmapPolyline(PolylineOptions().apply {
                opts.points.forEach {
                    add(LatLng(it.latitude, it.longitude))
                }
                // Close the line by repeating the first point
                if (opts.arrow && opts.points.isNotEmpty()) {
                    // Only done when arrow is set: A, B, C becomes A, B, C, A, while with arrow
                    // unset the line stays A, B, C.
                    add(LatLng(opts.points[0].latitude, opts.points[0].longitude));
                }
                width(opts.width)
                color(opts.color)
                zIndex(opts.zIndex)
                visible(opts.visible)
                // Round joins are set on every line built here, whatever the options say.
                lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)

                opts.texture?.let {
                    // A texture is only set when the options carry one; otherwise the line keeps
                    // its plain color.
                    setCustomTexture(BitmapDescriptorFactory.fromBitmap(it))
                }
                // Here textureIndexes only switches on the dotted style and its values are not
                // read. dashed picks the square dotted line type, otherwise the circle one.
                opts.textureIndexes?.let {
                    isDottedLine = true
                    dottedLineType =
                        if (opts.dashed) PolylineOptions.DOTTEDLINE_TYPE_SQUARE else PolylineOptions.DOTTEDLINE_TYPE_CIRCLE
                }
            }.let {
                aMap.addPolyline(it)
            })
    }
}
