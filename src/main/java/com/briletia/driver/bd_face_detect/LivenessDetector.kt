/*
 * Implements FrameProcessor by forwarding frames, rotation, the enable flag and the crop rects to
 * the module returned by c_2.n().k(), and turns that module's completion callbacks into method
 * channel events. OK sends event#complete with the highest-scoring source frame.
 * DetectRemindCodeTimeout sends event#timeout and FaceLivenessActionComplete sends event#progress.
 * Every other status becomes event#tips, carrying the enum ordinal and the message.
 */
package com.briletia.driver.bd_face_detect

import android.graphics.Rect
import android.util.Log

import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.c_2
import com.baidu.idl.face.platform.d_2
import com.baidu.idl.face.platform.e_2

import io.flutter.plugin.common.MethodChannel

class LivenessDetector(
    private val methodChannel: MethodChannel
) : FrameProcessor {

    private var detectModule: d_2 = c_2.n().k()
    /**
     * Each callback is routed through the companion together with this instance, so events go out
     * on this detector's own channel.
     */
    private val listener: e_2 =
        e_2 { statusNewEnum: FaceStatusNewEnum, message: String?, imageCropMap: HashMap<String, u.c_2>?, imageSrcMap: HashMap<String, u.c_2>? ->
            Companion.handleLivenessCompletion(
                this,
                statusNewEnum,
                message,
                imageCropMap,
                imageSrcMap
            )
        }

    companion object {
        private fun handleLivenessCompletion(
            detector: LivenessDetector,
            status: FaceStatusNewEnum,
            message: String?,
            imageCropMap: HashMap<String, u.c_2>?,
            imageSrcMap: HashMap<String, u.c_2>?
        ) {
            Log.i("FaceDetector", "onLivenessCompletion(status:$status,message: $message")
            if (status == FaceStatusNewEnum.OK) {
                Log.i("FaceDetector", "人脸活体动作识别成功")
                val image = detector.selectBestImage(imageCropMap, imageSrcMap)
                detector.methodChannel.invokeMethod(
                    "event#complete",
                    mapOf("base64Image" to image?.a())
                )
            } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
                Log.i("FaceDetector", "人脸识别，活体检测失败")
                detector.methodChannel.invokeMethod("event#timeout", null)
            } else if (status == FaceStatusNewEnum.FaceLivenessActionComplete) {
                Log.i("FaceDetector", "人脸活体动作识别成功，动作：$message")
                detector.methodChannel.invokeMethod("event#progress", null)
            } else {
                // code is the ordinal of FaceStatusNewEnum, so its value follows the enum's
                // declaration order.
                detector.methodChannel.invokeMethod(
                    "event#tips", mapOf(
                        "code" to status.ordinal,
                        "tips" to message
                    )
                )
            }
        }
    }

    /**
     * Scores come from the third underscore-separated part of each source key, and only scores
     * above 0 count. A null or empty map, or only non-positive scores, gives null, and
     * event#complete then sends a null base64Image. A key with fewer than three parts throws
     * IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    private fun selectBestImage(
        imageCropMap: HashMap<String, u.c_2>?,
        imageSrcMap: HashMap<String, u.c_2>?
    ): u.c_2? {
        // 挑选 key 中分值最高的一帧
        var bestImage: u.c_2? = null
        var bestScore = 0F

        imageSrcMap?.let {
            it.keys.forEach { key ->
                val score = key.split("_", limit = 0)[2].toFloat()
                if (score > bestScore) {
                    bestImage = imageSrcMap[key]
                    bestScore = score
                }
            }
        }

        return bestImage
    }

    override fun setRotation(degree: Int) {
        detectModule.a(degree)
    }

    override fun setDetectEnabled(enable: Boolean) {
        detectModule.c(enable)
    }

    /**
     * Always false, so the CameraInfo built in CameraSession.open reports false while this
     * detector is in use.
     */
    override fun isRunning(): Boolean {
        return false
    }

    /**
     * Empty, so CameraSession.startDetection has no effect with this detector.
     */
    override fun reset() {
    }

    override fun setCropRegion(srcRect: Rect?, cropRect: Rect?) {
        // The completion listener is handed over together with the rects; reloadDetector calls
        // this on every new detector.
        detectModule.d(srcRect, cropRect, listener)
    }

    override fun processFrame(imgBytes: ByteArray) {
        detectModule.b(imgBytes)
    }

    /**
     * CameraSession calls this before it replaces or drops the detector.
     */
    override fun release() {
        detectModule.reset()
    }

}
