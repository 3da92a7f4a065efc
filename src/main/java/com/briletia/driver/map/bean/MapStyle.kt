/*
 * Gives the six map display style codes, 1 to 6, and an IntDef annotation that limits annotated
 * Int types to them.
 */
package com.briletia.driver.map.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * The named value array form used here is equivalent to the bare list in the sibling annotations.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
@IntDef(
        value = [MapStyle.MAP_STYLE_NORMAL, MapStyle.MAP_STYLE_SATELLITE, MapStyle.MAP_STYLE_NIGHT, MapStyle.MAP_STYLE_NAVI, MapStyle.MAP_STYLE_BUS, MapStyle.MAP_STYLE_NAVI_NIGHT]
)
annotation class MapStyle {
    companion object {
        //普通地图
        const val MAP_STYLE_NORMAL = 1
        //卫星地图
        const val MAP_STYLE_SATELLITE = 2
        //黑夜地图
        const val MAP_STYLE_NIGHT = 3
        //导航地图
        const val MAP_STYLE_NAVI = 4
        //公交地图
        const val MAP_STYLE_BUS = 5
        //黑夜导航地图
        const val MAP_STYLE_NAVI_NIGHT = 6
    }
}
