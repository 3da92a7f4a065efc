/*
 * Holds one route: its totals, road segments and links, the point list, and optional traffic
 * lights, cameras, traffic status and restriction info. Every property is mutable and starts as
 * null, zero or true, so callers fill it in field by field.
 */
package com.briletia.driver.map.bean.navi

import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.T3NaviSession

class T3RoutePath {
    var naviSession: T3NaviSession? = null

    var routeId: String? = null
    var length = 0 //路线长度
    var fee = 0 //路线总花费
    var footStepLength //步行总长度
            = 0
    var time = 0 //乘坐公交总时间
    var routeJoinedName //路线名称拼接
            : String? = null
    var label: String? = null //路线标签
    var segments //每一路段的信息，类似 AMapNaviStep
            : List<T3RouteSegment>? = null
    var routePoints //点集合
            : List<T3LatLng>? = null
    var trafficLights //经过的路口，如果没有，可能为 null
            : List<T3LatLng>? = null
    var cameraList // 电子眼信息可能为 null,
            : List<T3CameraInfo>? = null
    var trafficStatus // 交通状况, 可能为 null
            : List<T3TrafficStatus>? = null
    /**
     * Both flags start true, so a path claims per-step fees and link data until a caller sets them
     * to false.
     */
    var supportStepFee: Boolean = true// 是否有每一小段的费用
    var supportLink: Boolean = true// 是否有每小段的信息
    var restrictionInfo: T3RestrictionInfo? = null
    var links: List<T3RouteLink>? = null

    var carToStepPoint: T3LatLng? = null

    /**
     * indexes of waypoints
     */
    var waypointIndexes: IntArray? = null
}
