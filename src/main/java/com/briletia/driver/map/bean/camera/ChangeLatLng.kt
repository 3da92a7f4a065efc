/*
 * Camera update value that carries only a single target coordinate.
 */
package com.briletia.driver.map.bean.camera

import com.briletia.driver.map.bean.T3LatLng

data class ChangeLatLng(val latLng: T3LatLng): T3CameraUpdate
