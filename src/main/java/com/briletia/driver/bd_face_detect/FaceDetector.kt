/*
 * Connects a liveness-detection strategy object to a Flutter MethodChannel. The FaceDetector2
 * overrides pass rotation, the enable flag, the source and crop rectangles, and raw frame bytes to
 * one shared strategy. startDetection also registers the completion listener. Each status that
 * comes back through that listener becomes exactly one channel event: complete, timeout, progress
 * or tips.
 */
package com.briletia.driver.bd_face_detect

import android.graphics.Rect
import android.util.Log
import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.c_2
import com.baidu.idl.face.platform.d
import com.baidu.idl.face.platform.e_2
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class FaceDetector (private val channel: MethodChannel): FaceDetector2 {

    /**
     * Obtained once per detector and shared by every override; release resets it rather than
     * replacing it.
     */
    private var strategyModule: d = c_2.n().k()

    /**
     * Only the OK branch sends an image. A single finished action sends progress, and the final
     * result still arrives later as OK.
     */
    private fun onLivenessCompletion2 (status: FaceStatusNewEnum, message: String?, base64ImageCropMap: HashMap<String, x.c_2>?, base64ImageSrcMap: HashMap<String, x.c_2>?) {
        Log.i("FaceDetector", "onLivenessCompletion(status:${status},message: ${message}")
        if (status == FaceStatusNewEnum.OK) {
            Log.i("FaceDetector", "人脸活体动作识别成功")
            // 获取
            val bestImage = getBestImage(base64ImageCropMap, base64ImageSrcMap)
            // When no image qualifies, base64Image is sent as null.
            channel.invokeMethod("event#complete", mapOf("base64Image" to bestImage?.a()))
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            Log.i("FaceDetector", "人脸识别，活体检测失败")
            // 通知 app 超时
            channel.invokeMethod("event#timeout", null)
        } else if (status == FaceStatusNewEnum.FaceLivenessActionComplete) {
            // 每个阶段动作完成回调(单个动作成功之后回调的状态)
            // 非最终结果(最终结果由FaceStatusNewEnum.OK回调)
            Log.i("FaceDetector", "人脸活体动作识别成功，动作：${message}")
            channel.invokeMethod("event#progress", null)
        } else {
            // The code is the enum ordinal, so its value depends on the enum's declaration order.
            channel.invokeMethod("event#tips", mapOf("code" to status.ordinal, "tips" to message))
        }
    }

    /**
     * Kept in a field so every startDetection call passes the same listener instance.
     */
    private val completionListener: e_2 = e_2 { status, message, base64ImageCropMap, base64ImageSrcMap -> onLivenessCompletion2(status, message, base64ImageCropMap, base64ImageSrcMap) }

    // Picks the source image whose key carries the highest score in its third "_"-separated part
    private fun getBestImage(base64ImageCropMap: HashMap<String, x.c_2>?,base64ImageSrcMap: HashMap<String, x.c_2>?): x.c_2? {
        base64ImageSrcMap?.let {
            // Only strictly positive scores can win, so all-zero scores return null. For keys
            // "a_b_0.8" and "a_b_0.9", 0.9 wins; on a tie, the first key iterated is kept.
            var best = 0.0f
            var topImage: x.c_2? = null
            for (key in base64ImageSrcMap.keys) {
                val score = key.split("_")[2].toFloat()
                if (score > best) {
                    best = score
                    topImage = it[key]
                }
            }
            return topImage
        }

        return null
    }

    override fun setDegree(degree: Int) {
        strategyModule.a(degree)
    }

    /**
     * Always false, so every frame reaches feedFrame.
     */
    override fun shouldSkipFrame(): Boolean {
        return false
    }

    override fun setDetectEnabled(enable: Boolean) {
        strategyModule.c(enable)
    }

    /**
     * Leaves the strategy untouched.
     */
    override fun pause() {
    }

    override fun startDetection(srcRect: Rect?, cropRect: Rect?) {
        strategyModule.d(srcRect, cropRect, completionListener)
    }

    override fun feedFrame(imgBytes: ByteArray) {
        strategyModule.b(imgBytes)
    }

    override fun release() {
        strategyModule.reset()
    }
}
