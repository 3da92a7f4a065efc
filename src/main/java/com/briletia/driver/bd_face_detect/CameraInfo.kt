/*
 * Immutable value holder for camera size, id, camera count and switch support.
 */
package com.briletia.driver.bd_face_detect

class CameraInfo(
    val width: Double,
    val height: Double,
    val cameraId: Long,
    val cameraCount: Int,
    val isSupportSwitch: Boolean
)
