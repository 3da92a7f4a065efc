/*
 * Wraps an AMap heat map layer so callers can look up the cell at a point using the app's own
 * coordinate types. create builds layer options from HeatMapOptions, converts any weighted points,
 * adds the layer to the map and returns the wrapper.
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

class AmapHeatMap(heatMapLayer: HeatMapLayer) : HeatMapProvider {
    var layer : HeatMapLayer = heatMapLayer

    /**
     * Converts the point to an AMap LatLng, asks the layer for the item there, and copies its
     * center, intensity and indexes into a T3HeatMapNode. Returns null when the layer has no item
     * at that point.
     */
    override fun nodeAt(point : T3LatLng) : T3HeatMapNode? {
        val amapPoint = LatLng(point.latitude, point.longitude)
        return layer.getHeatMapItem(amapPoint)?.let {
            T3HeatMapNode(T3LatLng(it.center.latitude, it.center.longitude), it.intensity, it.indexes)
        }
    }

    companion object {
        fun create(amap: AMap, options : HeatMapProvider.HeatMapOptions) : AmapHeatMap {
            val option = HeatMapLayerOptions()
                .size(options.duration)
                .gap(options.blur)
                .opacity(options.minZoom)
                .minZoom(options.zoomFactor)
                .maxZoom(options.pointRadius)
                .gradient(Gradient(options.colors, options.gradientSection))

            // When points is null, no weighted data is set and the layer is added without data.
            options.points?.let {
                val amapPoints = arrayListOf<WeightedLatLng>()
                it.forEach { p ->
                    amapPoints.add(WeightedLatLng(LatLng(p.latitude, p.longitude), p.weight))
                }
                option.weightedData(amapPoints)
            }
            val layer = amap.addHeatMapLayer(option)
            return AmapHeatMap(layer)
        }
    }
}
