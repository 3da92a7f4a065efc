/*
 * Runs a shuffled series of liveness actions over camera frames and reports progress to Dart
 * through the method channel. The constructor copies the configured action list, shuffles it,
 * clamps the requested count, and obtains a detector and a status callback. setCropRegion and
 * reset take a window of remainingCount actions from the shuffled list and pass it to the detector
 * together with the regions and the callback. Frames, rotation and the enable flag go straight to
 * the detector. The callback turns each status into event#tips, event#progress, event#complete or
 * event#timeout, and each completed action is removed from the list while remainingCount drops by
 * one.
 */
package com.briletia.driver.bd_face_detect

import android.graphics.Rect
import android.util.Log
import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.c_2
import com.baidu.idl.face.platform.f_2
import com.baidu.idl.face.platform.g_2
import com.baidu.idl.face.platform.h_2
import io.flutter.plugin.common.MethodChannel
import u.a_2

class LivenessController(private val methodChannel: MethodChannel, count: Int) : FrameProcessor {
    /**
     * Handed to c_2.getInstance().o in init; all four overrides are empty, so calls to it have no
     * effect.
     */
    class ViewCallback : h_2 {
        override fun a(livenessType: LivenessTypeEnum?) {
        }

        override fun b(info: a_2?) {
        }

        override fun c() {
        }

        override fun d() {
        }
    }

    private val viewCallback: h_2
    private var livenessTypes = ArrayList<LivenessTypeEnum>()

    private var index = 0
    private var remainingCount = 0
    private var detector: f_2
    private var currentType = LivenessTypeEnum.HeadRight

    private val detectCallback: g_2
    private var cropRect: Rect? = null
    private var srcRect: Rect? = null

    // Picks the source image whose key carries the highest score
    private fun pickBestImage(
        imageCropMap: java.util.HashMap<String, u.c_2>?,
        imageSrcMap: java.util.HashMap<String, u.c_2>?
    ): u.c_2? {
        // Only the src map is read. The third underscore-separated field of each key is parsed as
        // the score; for key a_b_0.87 that score is 0.87. Only a score above 0 can win, and ties
        // keep the first key in iteration order. A null or empty map yields null, which is sent as
        // a null base64Image. A key with fewer than three fields throws IndexOutOfBoundsException.
        var preferImage: u.c_2? = null
        if (imageSrcMap != null) {
            var maxScore = 0F
            for (key in imageSrcMap.keys) {
                val score = key.split("_")[2].toFloat()
                if (score > maxScore) {
                    maxScore = score
                    preferImage = imageSrcMap[key]
                }
            }
        }
        return preferImage
    }

    private fun runDetection() {
        var list = this.livenessTypes.toMutableList<LivenessTypeEnum>();
        // Forces a window of at least one action.
        if (remainingCount < 1) {
            remainingCount = 1
        }
        // Doubled list lets the window wrap around past the end
        if (index + remainingCount >= livenessTypes.size) {
            list = ArrayList();
            list.addAll(livenessTypes);
            list.addAll(livenessTypes);
        }
        // Worked example: with 4 types, index 3 and remainingCount 2, 3+2 reaches 4, so the
        // doubled list of 8 is used and subList(3,5) takes elements 3 and 0.
        list = list.subList(index, index + remainingCount)
        Log.i("FaceDetector", "动作列表：${list}")
        detector.c(list, srcRect, cropRect, detectCallback);
    }

    override fun setRotation(degree: Int) {
        this.detector.a(degree)
    }

    override fun setDetectEnabled(enable: Boolean) {
        this.detector.b(enable)
    }

    /**
     * Example: with 4 configured types, this is true only while 1 to 3 actions remain and the
     * shuffled list is not empty.
     */
    override fun isRunning(): Boolean {
            return this.livenessTypes.isNotEmpty()
                    && remainingCount > 0
                    && remainingCount < c_2.getInstance().faceConfig.livenessTypeList.size
        }

    override fun reset() {
        if (!isRunning()) return

        // Advancing the start by one, and wrapping to 0 at the end, makes each restart present a
        // rotated window.
        index++
        if (index >= livenessTypes.size) {
            index = 0
        }
        runDetection()
    }

    /**
     * Every region update rebuilds the window and restarts the detector with the new rectangles.
     */
    override fun setCropRegion(srcRect: Rect?, cropRect: Rect?) {
        this.srcRect = srcRect;
        this.cropRect = cropRect;
        runDetection()
    }

    override fun processFrame(imgBytes: ByteArray) {
        this.detector.d(imgBytes)
    }

    override fun release() {
        detector.reset()
    }

    init {
        // A count of 5 becomes 3 and a count of 0 becomes 1.
        remainingCount = count.coerceAtMost(3).coerceAtLeast(1)
        this.livenessTypes.addAll(c_2.getInstance().faceConfig.livenessTypeList)
        // The window cannot ask for more actions than the configured list holds.
        remainingCount = remainingCount.coerceAtMost(livenessTypes.size)
        // The list is shuffled once here, so the order of actions differs between controllers.
        this.livenessTypes.shuffle();
        this.viewCallback = ViewCallback()
        this.detector = c_2.getInstance().o(viewCallback)

        // m1 and m2 are the crop and src image maps given to pickBestImage; the fifth argument is
        // ignored.
        this.detectCallback = g_2 { status, msg, m1, m2, _ ->
            when (status) {
                FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth,
                FaceStatusNewEnum.FaceLivenessActionTypeLivePitchUp,
                FaceStatusNewEnum.FaceLivenessActionTypeLivePitchDown,
                FaceStatusNewEnum.FaceLivenessActionTypeLiveYawRight,
                FaceStatusNewEnum.FaceLivenessActionTypeLiveYawLeft,
                FaceStatusNewEnum.FaceLivenessActionTypeLiveEye -> {
                    val prevType = currentType
                    currentType = when (status) {
                        FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth -> LivenessTypeEnum.Mouth
                        FaceStatusNewEnum.FaceLivenessActionTypeLivePitchUp -> LivenessTypeEnum.HeadUp
                        FaceStatusNewEnum.FaceLivenessActionTypeLivePitchDown -> LivenessTypeEnum.HeadDown
                        FaceStatusNewEnum.FaceLivenessActionTypeLiveYawRight -> LivenessTypeEnum.HeadRight
                        FaceStatusNewEnum.FaceLivenessActionTypeLiveYawLeft -> LivenessTypeEnum.HeadLeft
                        else -> LivenessTypeEnum.Eye
                    }
                    // A type-1 progress event is sent only when the prompted action changes.
                    // Because currentType starts as HeadRight, a first HeadRight prompt sends no
                    // type-1 event.
                    if (prevType != currentType) {
                        methodChannel.invokeMethod(
                            "event#progress",
                            mapOf(
                                "type" to 1,
                                "code" to currentType.ordinal
                            )
                        )
                    }
                    // Every action prompt is also forwarded as a tip carrying the status ordinal
                    // and its message.
                    methodChannel.invokeMethod(
                        "event#tips",
                        mapOf(
                            "code" to status.ordinal,
                            "tips" to msg,
                        )
                    )
                }

                FaceStatusNewEnum.OK -> {
                    Log.i("FaceDetector", "人脸活体动作识别成功")
                    // The value sent as base64Image comes from image?.a() and is null when no
                    // image was picked.
                    val image = pickBestImage(m1, m2)
                    methodChannel.invokeMethod(
                        "event#complete",
                        mapOf(
                            "base64Image" to image?.a()
                        )
                    )
                }

                FaceStatusNewEnum.DetectRemindCodeTimeout -> {
                    Log.i("FaceDetector", "人脸识别，活体检测失败")
                    val image = pickBestImage(m1, m2)
                    methodChannel.invokeMethod(
                        "event#timeout",
                        mapOf(
                            "base64Image" to image?.a()
                        )
                    )
                }

                FaceStatusNewEnum.FaceLivenessActionComplete -> {
                    Log.i("FaceDetector", "人脸活体动作识别成功，动作：$currentType")
                    // The contains check makes a repeated completion of the same action decrement
                    // remainingCount only once.
                    if (livenessTypes.contains(currentType)) {
                        remainingCount--;
                        livenessTypes.remove(currentType)
                        Log.i("FaceDetector", "删除当前动作")
                    }
                    // A type-2 progress event is sent on every completion, whether or not the
                    // action was removed.
                    methodChannel.invokeMethod(
                        "event#progress",
                        mapOf(
                            "type" to 2,
                            "code" to currentType.ordinal
                        )
                    )
                }

                else -> {
                    // Any other status is passed to Dart as a tip, keyed by its ordinal.
                    methodChannel.invokeMethod(
                        "event#tips",
                        mapOf(
                            "code" to status.ordinal,
                            "tips" to msg,
                        )
                    )
                }
            }
        };
    }
}
