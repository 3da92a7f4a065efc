/*
 * Holds a waypoint's coordinates and index with its remaining distance and time.
 */
package com.briletia.driver.map.bean.navi

/**
 * 4、到途径点的剩余距离和时间
 */
class T3NaviToWayPointInfo(var latitude: Double, var longitude: Double) {

    var pointIndex: Int = 0
    var leftDistance: Int = 0
    var leftTime: Int = 0

}
