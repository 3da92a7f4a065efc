/*
 * Holds one speed camera's longitude, latitude, distance and speed limit, all defaulting to zero.
 */
package com.briletia.driver.map.bean.navi

data class T3SpeedCamera(
    val longitude: Double = 0.0,  //经度
    val latitude: Double = 0.0,  //纬度
    val cameraDistance: Int = 0,  //距离电子眼的距离
    val cameraSpeed: Int = 0, //电子眼限速
)
