/*
 * Carries one order's ids and route: a required start, an optional destination and waypoints, and
 * a fromGD flag.
 */
package com.briletia.driver.map.bean.order

import com.briletia.driver.map.bean.navi.T3Poi

/**
 * The three ids are mutable, while the points and flag are fixed.
 */
data class T3OrderInfo(
    var orderId: String,
    var sctxId: String,
    var passengerId: String,
    val start: T3Poi, // 起点
    val dest: T3Poi?, //终点
    val waypoints: List<T3Poi>?, //途经点
    val fromGD: Boolean)
