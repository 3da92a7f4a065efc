/*
 * Receives a position update as a T3LatLng together with an integer source value.
 */
package com.briletia.driver.map.sctx

import com.briletia.driver.map.bean.T3LatLng

interface LocationListener2 {
    fun onLocationUpdate(position: T3LatLng, source: Int)
}
