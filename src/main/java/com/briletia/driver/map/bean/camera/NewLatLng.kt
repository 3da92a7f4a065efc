/*
 * Immutable camera update holding one target coordinate, compared by value.
 */
package com.briletia.driver.map.bean.camera

import com.briletia.driver.map.bean.T3LatLng

data class NewLatLng(val latLng: T3LatLng): T3CameraUpdate
