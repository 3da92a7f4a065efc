/*
 * Camera update that pairs a target coordinate with a bearing float.
 */
package com.briletia.driver.map.bean.camera

import com.briletia.driver.map.bean.T3LatLng

data class NewLatLngBearing(val latLng: T3LatLng,val bearing:Float): T3CameraUpdate
