/*
 * Holds one service area or toll station entry along the route, whose coordinate may be absent and
 * defaults to null.
 */
package com.briletia.driver.map.bean.navi

import com.briletia.driver.map.bean.T3LatLng

data class T3ServiceAreaInfo(
    val type: Int, //服务区or收费站
    val name: String,
    val distance: Int,
    val coordinate: T3LatLng? = null
)
