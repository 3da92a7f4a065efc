/*
 * Interface for a component fed raw frame bytes, with rotation, a detection flag, nullable crop
 * rectangles, a running check, reset and release.
 */
package com.briletia.driver.bd_face_detect

import android.graphics.Rect

interface FrameProcessor {


    fun setRotation(degree: Int)

    fun setDetectEnabled(enable: Boolean)

    fun isRunning(): Boolean

    fun reset()

    fun setCropRegion(srcRect: Rect?, cropRect: Rect?)

    fun processFrame(imgBytes: ByteArray)

    fun release()
}
