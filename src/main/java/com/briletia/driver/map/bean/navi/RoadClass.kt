/*
 * Defines road-class codes as Int constants, tagged by a source-only type annotation.
 */
package com.briletia.driver.map.bean.navi

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class RoadClass {
    companion object {
        const val UNKNOWN = -1//UNKNOWN
        const val HIGHWAY = 0//高速公路
        const val EXPRESSWAY = 1//城市快速路；城市环路；城市高速路
        const val NATIONAL_WAY = 2//国道
        const val PROVINCIAL_WAY = 3//省道
        const val COUNTY_WAY = 4//县道
        /**
         * The codes skip 5, 7 and 9, so a value between -1 and 11 does not always match a
         * constant.
         */
        const val TOWN_WAY = 6//乡公路；县村公路
        const val COMMON_WAY = 8//普通道路-不包含高速路、县道、乡道…
        const val FERRY_WAY = 10//渡轮
        const val FOOT_WAY = 11//步行道路
    }
}
