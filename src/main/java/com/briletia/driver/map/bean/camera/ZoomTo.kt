/*
 * Camera update carrying only a zoom level, compared by value.
 */
package com.briletia.driver.map.bean.camera

data class ZoomTo(val zoom: Float) : T3CameraUpdate
