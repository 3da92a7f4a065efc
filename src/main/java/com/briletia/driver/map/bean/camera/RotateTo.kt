/*
 * Camera update carrying only a bearing value and no target point.
 */
package com.briletia.driver.map.bean.camera

data class RotateTo(val bearing: Float) : T3CameraUpdate
