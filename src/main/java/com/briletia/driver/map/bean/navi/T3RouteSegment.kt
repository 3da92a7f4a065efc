package com.briletia.driver.map.bean.navi

/**
 * 公交路段
 */
data class T3RouteSegment(
    //路段拼接名称
    val roadName: String,
    //路段长度
    val length: Int,
    //路段时间
    val time: Int,
    //路段花费
    val fee: Int,
    //路段的路口数
    val trafficLightCount: Int,

    //指路段车的起点
    val startIndex: Int,
    //指路段车的终点
    val endIndex: Int,
    //每一小段的信息 ，可以为null
    val links: List<T3RouteLink>?
)
