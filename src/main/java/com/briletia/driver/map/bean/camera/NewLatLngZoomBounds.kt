/*
 * Camera update carrying a list of coordinates and one padding integer.
 */
package com.briletia.driver.map.bean.camera

import com.briletia.driver.map.bean.T3LatLng

data class NewLatLngZoomBounds(val latLngBounds: List<T3LatLng>,val padding:Int): T3CameraUpdate
