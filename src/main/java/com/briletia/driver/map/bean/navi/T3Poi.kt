/*
 * Describes a point of interest by coordinate, with an optional id and name.
 */
package com.briletia.driver.map.bean.navi

import com.briletia.driver.map.bean.T3LatLng

data class T3Poi(
    val coordinate: T3LatLng,
    val poiId: String? = null,
    val name: String? = null,
) {
    /**
     * Declared outside the primary constructor, so the data class's equals, hashCode and copy
     * ignore it.
     */
    var direction: Float? = null

    constructor(lat: Double, lng: Double) : this(
        coordinate = T3LatLng(lat, lng),
    )

    constructor(lat: Double, lng: Double, poiId: String?) : this(
        coordinate = T3LatLng(lat, lng),
        poiId = poiId,
    )
}
