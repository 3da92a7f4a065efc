/*
 * Coordinate-list camera update with four paddings, in the positional order left, right, top,
 * bottom.
 */
package com.briletia.driver.map.bean.camera

import com.briletia.driver.map.bean.T3LatLng

data class NewLatLngZoomBoundsRect(val latLngBounds: List<T3LatLng>,
                                   val paddingLeft:Int, val paddingRight:Int,val paddingTop:Int,val paddingBottom:Int): T3CameraUpdate
