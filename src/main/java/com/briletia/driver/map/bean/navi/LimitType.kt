/*
 * Defines traffic-restriction result codes for a route as Int constants. The annotation is kept
 * only in source and targets type uses, so it tags Int values without existing at runtime.
 */
package com.briletia.driver.map.bean.navi

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
// 0:无对应限行政策，需要配置车牌号
// 3:起点处于限行区域内
// 4:终点处于限行区域内
// 5:途径点处于限行区域内
// 6:路线穿越限行区域
// 7:起点处于部分时段限行
// 8:途径点处于部分时段限行
// 9:终点处于部分时段限行
// 10:穿越区域处于部分时段限行
annotation class LimitType {
    companion object {
        const val NEED_TO_SET_CAR_NUMBER:Int = 0
        /**
         * Codes 1 and 2 fill the gap in the legend above, so the eleven codes run without a break
         * from 0 to 10.
         */
        const val NEED_TO_ENABLE_LIMITED:Int = 1
        const val LIMITED_AREA_AVOIDED:Int = 2
        const val START_AT_LIMITED_AREA:Int = 3
        const val DEST_AT_LIMITED_AREA:Int = 4
        const val WAYPOINT_LIMITED_AREA:Int = 5
        const val THROUGH_LIMITED_AREA:Int = 6
        const val PARTIAL_LIMITED_LATER_7:Int = 7
        const val PARTIAL_LIMITED_LATER_8:Int = 8
        const val PARTIAL_LIMITED_LATER_9:Int = 9
        const val PARTIAL_LIMITED_LATER_10:Int = 10;
    }
}
