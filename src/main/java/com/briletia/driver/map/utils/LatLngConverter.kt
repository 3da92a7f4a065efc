/*
 * Contract for turning a latitude and longitude into a nullable T3LatLng.
 */
package com.briletia.driver.map.utils

import com.briletia.driver.map.bean.T3LatLng

interface LatLngConverter {

    /**
     *
     * @return t3坐标
     */
     fun convert(latitude:Double,longitude:Double):T3LatLng?
}
