/*
 * Describes one traffic segment by its congestion status, its length and the start and end index
 * range it covers.
 */
package com.briletia.driver.map.bean.navi

data class T3TrafficStatus(val status: Int, val length: Int, val startIndex: Int, val endIndex: Int) {
    /**
     * Codes for status: 0 means unknown, and 1 to 4 run from smooth to very jammed.
     */
    companion object {
        const val TRAFFIC_UNKNOWN      = 0
        const val TRAFFIC_SMOOTH       = 1
        const val TRAFFIC_SLOW         = 2
        const val TRAFFIC_JAM          = 3
        const val TRAFFIC_VERY_JAM     = 4
    }
}
