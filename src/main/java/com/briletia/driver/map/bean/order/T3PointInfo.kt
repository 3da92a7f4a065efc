/*
 * Pairs an order's point with its type and its length and duration figures.
 */
package com.briletia.driver.map.bean.order

import com.briletia.driver.map.bean.navi.T3Poi

data class T3PointInfo(
    val orderId: String,
    val point: T3Poi,
    val pointType: Int,
    val length: Int, //距离
    val duration: Int //时间
) {
    /**
     * Values for pointType: 1 marks the start point and 2 the destination.
     */
    companion object {
        const val POINT_START = 1
        const val POINT_DEST = 2
    }
}
