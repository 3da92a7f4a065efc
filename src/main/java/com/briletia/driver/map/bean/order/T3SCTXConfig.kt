/*
 * Holds mutable settings that start at defaults and are assigned one at a time after construction.
 * The two upload intervals are in milliseconds, so their defaults are 10 and 20 seconds.
 */
package com.briletia.driver.map.bean.order

/**
 * driverId is the only nullable field, and it stays null until assigned.
 */
class T3SCTXConfig {

    /** 图面显示使用的车的图标索引 **/
    var carResId: Int = 0

    /** 是否提交在线调试版 **/
    var debugMode: Boolean = false

    /**
     * 司机编号
     * **/
    var driverId:String?=null

    /**
     * 是否启用模拟定位
     */
    var enableEmulator: Boolean = false

    /**
     * 坐标反算调整，默认为 false
     */
    var reverseCheckDest: Boolean = false
    /**
     * Works with reverseCheckDest for the origin side, and is also false by default.
     */
    var reverseCheckOrigin: Boolean = false

    /**
     * 多路线导航，默认为 true
     */
    var multiRouteNavi: Boolean = true

    /**
     * 是否提前定位，默认 false
     */
    var preLocationEnabled: Boolean = false

    /**
     * 是否在接送途中绘制过境导航路线，默认为 false
     */
    var showTransportRouteWhenOnBoard: Boolean = false

    /**
     * 接送单状态到用户下车前，上传间隔时间，单位毫秒，默认 10000
     */
    var locUploadIntervalPickup: Int = 10000

    /**
     * 接送单状态为用户下车时，上传间隔时间，单位毫秒，默认 20000
     */
    var locUploadIntervalTrans: Int = 20000

}
