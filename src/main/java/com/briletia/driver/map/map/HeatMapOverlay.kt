/*
 * Draws a honeycomb aggregation heat map on either a MapApi or a TencentMap and maps a location
 * back to the input points that fall in the cell there. Both factory methods do the same work.
 * They turn the option points into WeightedLatLng values, give them and the styling to a
 * HoneyCombVectorOverlayProvider, and add it to the map. They then keep that same list, so nodeAt
 * can match a cell's member nodes against it. nodeAt asks the overlay for the unit at a coordinate
 * and finds each member's position in the stored list by tolerant comparison.
 */
package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3HeatMapNode
import com.briletia.driver.map.bean.T3LatLng
import com.tencent.map.sdk.utilities.visualization.aggregation.AggregationOverlay
import com.tencent.map.sdk.utilities.visualization.aggregation.HoneyCombVectorOverlayProvider
import com.tencent.map.sdk.utilities.visualization.datamodels.WeightedLatLng
import com.tencent.navix.api.map.MapApi
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlin.math.abs

internal class HeatMapOverlay(
    heatMapLayer: AggregationOverlay,
    weightedLatLngs: List<WeightedLatLng>?
) : HeatMapProvider {

    /**
     * Mutable, and nodeAt always queries whatever overlay is assigned here at call time.
     */
    var overlay: AggregationOverlay = heatMapLayer

    /**
     * The same list handed to the provider, in the order of options.points, so the indices nodeAt
     * returns line up with the caller's original point list.
     */
    private val weightedPoints: List<WeightedLatLng>? = weightedLatLngs

    override fun nodeAt(point: T3LatLng): T3HeatMapNode? {
        // With no points there is nothing to map back to, so the result is null even if the
        // overlay would report a cell.
        if (weightedPoints.isNullOrEmpty()) {
            return null
        }

        // A null unit means the coordinate lies outside every aggregation cell, and the method
        // falls through to null.
        val item = overlay.getUnit(LatLng(point.latitude, point.longitude))
        val indexList = ArrayList<Int>()
        if (item != null) {
            // 收集聚合单元内各节点在原始数据中的下标
            for (node in item.nodes) {
                // This is a linear scan per member node, so the cost grows as cell size times
                // point count.
                for ((index, weightedLatLng) in weightedPoints.withIndex()) {
                    if (isSameNode(weightedLatLng, node)) {
                        indexList += index
                        // Only the first match is kept, so two identical input points both resolve
                        // to the earlier index.
                        break
                    }
                }
            }

            // The result carries the cell centre, its aggregated intensity and the source indices.
            // An empty index array means no member matched within tolerance.
            return T3HeatMapNode(
                T3LatLng(item.center.latitude, item.center.longitude),
                item.intensity,
                indexList.toIntArray()
            )
        }
        return null
    }

    /**
     * Nodes returned by the overlay are compared by value, not identity. For example, latitudes
     * 30.0000001 and 30.0000005 differ by 4e-7, which is under 1e-6, so they match if longitude
     * and intensity are also within tolerance.
     */
    private fun isSameNode(weightedLatLng1: WeightedLatLng, weightedLatLng2: WeightedLatLng): Boolean {
        return abs(weightedLatLng1.point.latitude - weightedLatLng2.point.latitude) < 1e-6 &&
                abs(weightedLatLng1.point.longitude - weightedLatLng2.point.longitude) < 1e-6 &&
                abs(weightedLatLng1.intensity - weightedLatLng2.intensity) < 0.01
    }


    companion object {
        fun createOnMapApi(tmap: MapApi, options: HeatMapProvider.HeatMapOptions): HeatMapOverlay {
            val overlayProvider = HoneyCombVectorOverlayProvider()
            // The float gradient stops are widened to a DoubleArray and passed alongside the
            // colors.
            overlayProvider.colors(options.colors, options.gradientSection.map {
                it.toDouble()
            }.toDoubleArray())

            overlayProvider.size(options.duration)

            overlayProvider.gap(options.blur)
            overlayProvider.opacity(options.minZoom)
            overlayProvider.minZoom(options.zoomFactor.toInt())
            overlayProvider.maxZoom(options.pointRadius.toInt())

            // When points is null, the provider gets no nodes and the stored list is null, so
            // nodeAt on the result always returns null.
            val nodes = options.points?.map {
                WeightedLatLng(
                    LatLng(it.latitude, it.longitude),
                    it.weight
                )
            }

            nodes?.let {
                overlayProvider.nodes(it.toTypedArray())
            }

            val overlay = tmap.addVectorOverlay(overlayProvider) as AggregationOverlay
            return HeatMapOverlay(overlay, nodes)
        }

        /**
         * Performs the same provider setup as createOnMapApi, but adds the overlay to a TencentMap
         * instead.
         */
        fun createOnTencentMap(
            tmap: TencentMap,
            options: HeatMapProvider.HeatMapOptions
        ): HeatMapOverlay {
            val overlayProvider = HoneyCombVectorOverlayProvider()
            overlayProvider.colors(options.colors, options.gradientSection.map {
                it.toDouble()
            }.toDoubleArray())

            overlayProvider.size(options.duration)

            overlayProvider.gap(options.blur)
            overlayProvider.opacity(options.minZoom)
            overlayProvider.minZoom(options.zoomFactor.toInt())
            overlayProvider.maxZoom(options.pointRadius.toInt())

            val nodes = options.points?.map {
                WeightedLatLng(
                    LatLng(it.latitude, it.longitude),
                    it.weight
                )
            }

            nodes?.let {
                overlayProvider.nodes(it.toTypedArray())
            }

            val overlay = tmap.addVectorOverlay(overlayProvider) as AggregationOverlay
            return HeatMapOverlay(overlay, nodes)
        }
    }

}
