package com.briletia.driver.map.bean.navi

/**
 * 每一路段的信息，类似 AMapNaviLink
 */
data class T3RouteLink(
    val length: Int,
    val time: Int,
    val linkType: Int,
    val roadType: Int,
    val roadClass: Int,
    val trafficStatus: Int,
    val hasTrafficLight: Boolean,
    val startIndex: Int,
    val endIndex: Int,
    val roadName: String?
)
