/*
 * Wraps an SDK polyline behind PolylineOverlay, forwarding color, width, visibility and zIndex to
 * it and converting T3LatLng points to SDK LatLng. The createPolyline overloads add to either a
 * MapApi or a TencentMap and build the same options, except that only the TencentMap one also
 * applies lineCap from options.dashed. When arrow is set, the first point is appended again at the
 * end.
 */
package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3LatLng
import com.tencent.navix.api.map.MapApi
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions

class MapPolyline(private val polyline: Polyline) : PolylineOverlay {
    override var color: Int
        get() = polyline.color
        set(value) {
            polyline.color = value
        }

    override val id: String
        get() = polyline.id

    override var visible: Boolean
        get() = polyline.isVisible
        set(value) {
            polyline.isVisible = value
        }

    override var width: Float
        get() = polyline.width
        set(value) {
            polyline.width = value
        }

    /**
     * The SDK keeps an integer zIndex, so setting 3.6f stores 3, and reading then returns 3.0f.
     */
    override var zIndex: Float
        get() = polyline.zIndex.toFloat()
        set(value) {
            polyline.setZIndex(value.toInt())
        }

    fun getPolyline(): Polyline {
        return polyline
    }

    /**
     * Replaces the whole point list with the converted points, in order; arrow is not applied
     * here.
     */
    override fun setPoints(points: List<T3LatLng>) {
        val points2 = points.map {
            it.run {
                LatLng(latitude, longitude)
            }
        }
        polyline.points = points2
    }

    companion object {
        fun createPolyline(tmap: MapApi, options: PolylineOverlay.PolylineOptions2): MapPolyline {
            val polylineOptions = PolylineOptions()
            options.points.map {
                polylineOptions.add(LatLng(it.latitude, it.longitude))
            }
            // With arrow set and points [A, B, C], the options hold A, B, C, A; without arrow, or
            // with no points, nothing is appended.
            if (options.arrow && options.points.isNotEmpty()) {
                polylineOptions.add(
                    LatLng(
                        options.points[0].latitude,
                        options.points[0].longitude
                    )
                )
            }
            val polyline: Polyline = polylineOptions.width(options.width)
                .color(options.color)
                .zIndex(options.zIndex.toInt())
                .visible(options.visible)
                .apply {
                    // Texture settings apply only when textureIndexes is non-null, in which case
                    // lineType(1) is set and pattern receives the indexes; otherwise neither is
                    // set.
                    options.textureIndexes?.let {
                        lineType(1)
                        pattern(it)
                    }
                }
                .let {
                    // A null from addPolyline throws NullPointerException here.
                    tmap.addPolyline(it)!!
                }
            return MapPolyline(polyline)
        }

        fun createPolyline(tmap: TencentMap, options: PolylineOverlay.PolylineOptions2): MapPolyline {
            val polylineOptions = PolylineOptions()
            options.points.map {
                polylineOptions.add(LatLng(it.latitude, it.longitude))
            }
            if (options.arrow && options.points.isNotEmpty()) {
                polylineOptions.add(
                    LatLng(
                        options.points[0].latitude,
                        options.points[0].longitude
                    )
                )
            }
            val polyline: Polyline = polylineOptions.width(options.width)
                .color(options.color)
                .zIndex(options.zIndex.toInt())
                .visible(options.visible)
                .apply {
                    // Unlike the MapApi overload, lineCap is set from options.dashed, but only
                    // together with the texture settings.
                    options.textureIndexes?.let {
                        lineCap(options.dashed)
                        lineType(1)
                        pattern(it)
                    }
                }
                .let {
                    tmap.addPolyline(it)!!
                }
            return MapPolyline(polyline)
        }
    }

}
