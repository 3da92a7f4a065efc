package com.briletia.driver.map.bean

/**
 * A position in an order sync (OrderSyncReq); either coordinate is null when the point is not known.
 */
data class DriLocationReq(
    val latitude: Double?,
    val longitude: Double?,
)
