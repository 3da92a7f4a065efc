/*
 * Holds one heat-map node: a centre point, its weight and integer indexes.
 */
package com.briletia.driver.map.bean

data class T3HeatMapNode(
        val center: T3LatLng,
        val weight: Double,
        val indexes: IntArray
 )
