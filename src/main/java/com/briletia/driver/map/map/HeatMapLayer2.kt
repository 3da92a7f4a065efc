/*
 * Describes a heat-map layer; its options bundle weighted points, gradient colors with section
 * stops, value bounds, radius, opacity, blur, intensity and fading, and T3Map.addHeatMapLayer
 * turns them into the layer handle.
 */
package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3HeatMapNode
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.T3WeightedLatLng

/**
 * 热力图层
 */
interface HeatMapLayer2 {
    fun getNodeAt(point: T3LatLng): T3HeatMapNode?

    /**
     * 热力图配置参数
     */
    class HeatMapOptions internal constructor(
        colors: IntArray,
        section: FloatArray
    ) {
        // 配置热力点
        var weightedPoints: List<T3WeightedLatLng>? = null;

        // 设置热力图最小值
        var minValue = 0f

        // 设置热力图最大值
        var maxValue = 0f

        // 设置热力图渐变颜色
        var colors: IntArray

        // 设置渐变颜色起始值
        var sections: FloatArray

        // 设置热力图半径
        var radius = 2000f;

        // 设置热力图透明度
        var opacity = 20f;

        // 设置热力图边缘模糊系数
        var blur = 3f;

        // 设置热力图强度
        var intensity = 1.0f;

        // 设置热力图消失渐变动画可用
        var isFadeEnabled = true;

        // The constructor is internal, so only this module can build options, and colors and
        // sections have no defaults.
        init {
            this.colors = colors
            this.sections = section
        }
    }
}
