package com.briletia.driver.map.bean

/**
 * The address of a point, from a location fix or a reverse-geocode search.
 */
class T3Address {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var areaCode: String? = null
    var cityCode: String? = null
    var city: String? = null
    var address: String? = null
    var fullAddress: String? = null
}
