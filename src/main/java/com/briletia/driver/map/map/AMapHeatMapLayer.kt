/*
 * Wraps an AMap heat map layer behind HeatMapLayer2. The factory copies the shared options into
 * AMap layer options, adds the layer to the map and wraps the layer it gets back. getNodeAt then
 * queries that same layer at a point and turns the item it finds into the shared node type.
 */
package com.briletia.driver.map.map

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Gradient
import com.amap.api.maps.model.HeatMapLayer
import com.amap.api.maps.model.HeatMapLayerOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.WeightedLatLng
import com.briletia.driver.map.bean.T3HeatMapNode
import com.briletia.driver.map.bean.T3LatLng

internal class AMapHeatMapLayer(var heatMapLayer: HeatMapLayer)
    : HeatMapLayer2 {

    companion object factory {

        fun create(amap: AMap,
                   options: HeatMapLayer2.HeatMapOptions): AMapHeatMapLayer {
            val options1 = HeatMapLayerOptions().apply {
                size(options.radius)
                gap(options.minValue)
                opacity(options.intensity)
                minZoom(options.blur)
                maxZoom(options.opacity)
                gradient(Gradient(options.colors, options.sections))

                // Weighted data is set only when weighted points are given; with null, no data is
                // passed to the layer.
                options.weightedPoints?.let {
                    weightedData(it.map { weightedLatLng ->
                        WeightedLatLng(LatLng(weightedLatLng.latitude,
                                weightedLatLng.longitude),
                                weightedLatLng.weight)
                    })
                }
            }
            return AMapHeatMapLayer(amap.addHeatMapLayer(options1))
        }
    }

    /**
     * Yields null when the layer has no item at the point; otherwise the item's center, intensity
     * and indexes are copied into a T3HeatMapNode.
     */
    override fun getNodeAt(point: T3LatLng): T3HeatMapNode? = heatMapLayer.getHeatMapItem(LatLng(point.latitude,
            point.longitude))?.let { T3HeatMapNode(
            T3LatLng(it.center.latitude, it.center.longitude),
            it.intensity,
            it.indexes) }
}
