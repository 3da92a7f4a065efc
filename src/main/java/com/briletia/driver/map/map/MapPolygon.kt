/*
 * Wraps an SDK polygon behind PolygonOverlay and converts T3LatLng points to SDK LatLng for hit
 * tests and point updates. Fill, stroke and visibility forward straight to the wrapped polygon,
 * while element is held only here. The two createPolygon overloads differ only in the map type
 * they add to. Both build identical options and close the outline by appending the first point
 * again.
 */
package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3LatLng
import com.tencent.navix.api.map.MapApi
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Polygon
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions

class MapPolygon(private val polygon: Polygon) : PolygonOverlay {
    override var element: Any? = null

    /**
     * The hit test is done by the SDK polygon on the converted point.
     */
    override fun containsPoint(latLng: T3LatLng): Boolean {
        return polygon.contains(latLng.run {
            LatLng(latitude, longitude)
        })
    }

    override var fillColor: Int
        get() = polygon.fillColor
        set(color) {
            polygon.fillColor = color
        }

    override val id: String
        get() = polygon.id

    fun getPolygon(): Polygon {
        return polygon
    }

    override var strokeColor: Int
        get() = polygon.strokeColor
        set(color) {
            polygon.strokeColor = color
        }

    /**
     * Points go to the polygon as given; unlike createPolygon, the first point is not repeated at
     * the end.
     */
    override fun setPoints(points: List<T3LatLng>) {
        points.map(fun(it: T3LatLng): LatLng {
            return it.run {
                LatLng(latitude, longitude)
            }
        }).let {
            polygon.points = it
        }
    }

    override var strokeWidth: Float
        get() = polygon.strokeWidth
        set(width) {
            polygon.strokeWidth = width
        }

    override var visible: Boolean
        get() = polygon.isVisible
        set(visible) {
            polygon.isVisible = visible
        }

    companion object {
        fun createPolygon(tmap: MapApi, options: PolygonOverlay.PolygonOptions2): MapPolygon {
            val polygonOptions = PolygonOptions()
            // Appends the points in order, so for [A, B, C] the options hold A, B, C, and after
            // the closing step A, B, C, A. An empty list adds nothing and skips the closing point.
            options.points.map {
                polygonOptions.add(LatLng(it.latitude, it.longitude))
            }
            // Close the ring by repeating the first point
            if (options.points.isNotEmpty()) {
                polygonOptions.add(
                    LatLng(
                        options.points[0].latitude,
                        options.points[0].longitude
                    )
                )
            }
            // zIndex is truncated to an integer, so 1.9f becomes 1. A null from addPolygon throws
            // NullPointerException rather than falling back to an empty overlay.
            val polygon: Polygon = polygonOptions.strokeWidth(options.strokeWidth)
                .strokeColor(options.strokeColor)
                .fillColor(options.fillColor)
                .zIndex(options.zIndex.toInt())
                .visible(options.visible)
                .let {
                    tmap.addPolygon(it)!!
                }
            return MapPolygon(polygon)
        }

        fun createPolygon(tmap: TencentMap, options: PolygonOverlay.PolygonOptions2): MapPolygon {
            val polygonOptions = PolygonOptions()
            // Same point handling as the MapApi overload: [A, B, C] becomes A, B, C, A.
            options.points.map {
                polygonOptions.add(LatLng(it.latitude, it.longitude))
            }
            // Close the ring by repeating the first point
            if (options.points.isNotEmpty()) {
                polygonOptions.add(
                    LatLng(
                        options.points[0].latitude,
                        options.points[0].longitude
                    )
                )
            }
            val polygon: Polygon = polygonOptions.strokeWidth(options.strokeWidth)
                .strokeColor(options.strokeColor)
                .fillColor(options.fillColor)
                .zIndex(options.zIndex.toInt())
                .visible(options.visible)
                .let {
                    tmap.addPolygon(it)!!
                }
            return MapPolygon(polygon)
        }
    }
}
