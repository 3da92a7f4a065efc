/*
 * Pairs a latitude and longitude with a weight, all mutable doubles.
 */
package com.briletia.driver.map.bean

data class T3WeightedLatLng(
        var latitude: Double,
        var longitude: Double,
        var weight: Double
)
