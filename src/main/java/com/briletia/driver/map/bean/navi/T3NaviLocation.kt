/*
 * Pairs a T3Location with mutable navigation state; every other field can change after
 * construction and defaults to valid, zero, false or null.
 */
package com.briletia.driver.map.bean.navi

import com.briletia.driver.map.bean.T3Location

class T3NaviLocation(val location: T3Location) {
    var isValid: Boolean = true

    /*
     * 车辆有可能在高架、主要的路上(快速路)， 1是快速路
     */
    var trafficStatus: Int = 0

    /*
     * 是否使用惯导
     */
    var inertiaGPS: Boolean = false

    var segmentIndex: Int = 0

    var linkIndex: Int = 0

    var pointIndex: Int = 0

    var routeId: String? = null
}
