/*
 * Defines the Int codes for route calculation state in each trip phase.
 */
package com.briletia.driver.map.entity

/**
 * 系统常量定义
 */
@Retention(AnnotationRetention.SOURCE)
annotation class NaviCalcStatus{
    companion object {
        const val NAVI_CALC_NONE: Int = 100	// 空闲

        /**
         * Each phase has three codes in its own hundred: x01 while calculating, x02 on success,
         * x03 on failure, e.g. 201, 202, 203 for pickup.
         */
        const val NAVI_CALC_PICKUP: Int = 201		// 接驾中
        const val NAVI_CALC_PICKUP_SUCC: Int = 202	// 接驾算路成功
        const val NAVI_CALC_PICKUP_FAIL: Int = 203	// 接驾算路失败

        const val NAVI_CALC_TRANSPORT: Int = 401	// 行程中
        const val NAVI_CALC_TRANSPORT_SUCC: Int = 402	// 行程算路成功
        const val NAVI_CALC_TRANSPORT_FAIL: Int = 403	// 行程算路失败
    }
}
