/*
 * Sets up a face liveness SDK in one call and maps its status codes to prompts. initialize passes
 * the context, license ID, license path and an InitCallbackAdapter wrapping the caller's lambda to
 * c_2.n().t. It then takes a FaceConfig from c_2.n().l(), fills in four liveness actions and fixed
 * thresholds, and hands the config to c_2.n().A. It finishes by pairing FaceStatusNewEnum codes
 * with raw audio resources through b_2.c and with string resources through b_2.d. The adapter
 * reduces InitCallback to a (Boolean, String) result: false with the SDK's message, or true with a
 * fixed message.
 */
package com.briletia.driver.bd_face_detect

import android.content.Context
import android.util.Log
import callback.InitCallback
import com.baidu.idl.face.platform.FaceConfig
import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.b_2
import com.baidu.idl.face.platform.c_2

/**
 * 服务初始化
 */
object FaceSdkInitializer {

    /**
     * 配置 SDK 初始化
     */
    fun initialize(
        appContext: Context,
        licenseID: String,
        licensePath: String,
        initCallback: (Boolean, String) -> Unit
    ) {
        // 应用上下文、License 的 ID 与 License 文件路径
        c_2.n().t(
            appContext, licenseID, licensePath,
            InitCallbackAdapter(initCallback)
        )

        // 活体动作
        val livenList: MutableList<LivenessTypeEnum> = ArrayList()
        // Actions are added in the order eye, mouth, head up, head down, and this is the whole
        // list handed to setLivenessTypeList.
        livenList.add(LivenessTypeEnum.Eye)
        livenList.add(LivenessTypeEnum.Mouth)
        livenList.add(LivenessTypeEnum.HeadUp)
        livenList.add(LivenessTypeEnum.HeadDown)
        // The config is taken from the SDK, changed in place by every setter below, and passed
        // back near the end of this method.
        val config: FaceConfig = c_2.n().l()
        config.setLivenessTypeList(livenList)
        // Random count 2 is set while random selection is switched off just below, and the list
        // holds four actions.
        config.setCacheImageNum(3)
        config.setLivenessRandomCount(2)
        // 不随机动作
        config.setLivenessRandom(false)
        // 设置开启提示音
        config.setSound(true)

        // 阈值设置：
        config.setScale(1.0f)
        // A crop height of 640 and a width of 480 give a 3:4 width-to-height crop.
        config.setCropHeight(640)
        config.setCropWidth(480)
        config.setEnlargeRatio(1.5f)
        config.setSecType(0)
        // 20 * 1000 is evaluated as the Int 20000 and then widened to Long.
        config.setTimeDetectModule((20 * 1000).toLong())

        config.setFaceFarRatio(0.4f)

        config.setFaceClosedRatio(1.0f)
        // All setters run before this call, so the config passed here already carries every value
        // set above.
        c_2.n().A(config)
        // Prompt registration runs after the init and config calls, and it is repeated on every
        // call to initialize.
        registerPromptResources()
    }

    /**
     * 注册提示音频和文案
     */
    private fun registerPromptResources() {

        //音频文件注册
        // 未检测到人脸
        b_2.c(
            FaceStatusNewEnum.DetectRemindCodeNoFaceDetected,
            R.raw.detect_face_in
        )

        // 人脸超出额定位置
        b_2.c(
            FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame,
            R.raw.detect_face_in
        )
        b_2.c(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected, R.raw.detect_face_in)
        // 请眨眨眼
        b_2.c(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveEye,
            R.raw.liveness_eye
        )
        // 请张嘴
        b_2.c(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth,
            R.raw.liveness_mouth
        )
        // 请抬头
        b_2.c(
            FaceStatusNewEnum.FaceLivenessActionTypeLivePitchUp,
            R.raw.liveness_head_up
        )
        // 请低头
        b_2.c(
            FaceStatusNewEnum.FaceLivenessActionTypeLivePitchDown,
            R.raw.liveness_head_down
        )
        // 请向左转头
        b_2.c(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveYawLeft,
            R.raw.liveness_head_left
        )
        // 请向右转头
        b_2.c(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveYawRight,
            R.raw.liveness_head_right
        )
        // 活体动作完成
        b_2.c(
            FaceStatusNewEnum.FaceLivenessActionComplete,
            R.raw.face_good
        )
        // OK is paired with the same face_good audio as the action-complete code.
        b_2.c(
            FaceStatusNewEnum.OK, R.raw.face_good
        )
        // String prompts start here: b_2.d receives R.string ids, where b_2.c above receives R.raw
        // ids.
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeNoFaceDetected,
            R.string.detect_face_in
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame,
            R.string.detect_face_in
        )
        // Codes from here through DetectRemindCodeRightEyeClosed get text only, and none of them
        // is paired with audio above.
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodePoorIllumination,
            R.string.detect_low_light
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeImageBlured,
            R.string.detect_keep
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeOcclusionLeftEye,
            R.string.detect_occ_left_eye
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeOcclusionRightEye,
            R.string.detect_occ_right_eye
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeOcclusionNose,
            R.string.detect_occ_nose
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeOcclusionMouth,
            R.string.detect_occ_mouth
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeOcclusionLeftContour,
            R.string.detect_occ_left_check
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeOcclusionRightContour,
            R.string.detect_occ_right_check
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeOcclusionChinContour,
            R.string.detect_occ_chin
        )
        // Each out-of-range code is paired with the string named for the opposite direction, for
        // example PitchOutofUpRange with detect_head_down and YawOutofLeftRange with
        // detect_head_right.
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodePitchOutofUpRange,
            R.string.detect_head_down
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodePitchOutofDownRange,
            R.string.detect_head_up
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange,
            R.string.detect_head_right
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange,
            R.string.detect_head_left
        )
        // TooFar pairs with detect_zoom_in, and TooClose pairs with detect_zoom_out.
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeTooFar,
            R.string.detect_zoom_in
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeTooClose,
            R.string.detect_zoom_out
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeLeftEyeClosed,
            R.string.detect_left_eye_close
        )
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeRightEyeClosed,
            R.string.detect_right_eye_close
        )
        // Text for the liveness actions mirrors the audio pairs above, including YawLeft and
        // YawRight, which the list in initialize does not contain.
        b_2.d(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveEye,
            R.string.liveness_eye
        )
        b_2.d(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth,
            R.string.liveness_mouth
        )
        b_2.d(
            FaceStatusNewEnum.FaceLivenessActionTypeLivePitchUp,
            R.string.liveness_head_up
        )
        b_2.d(
            FaceStatusNewEnum.FaceLivenessActionTypeLivePitchDown,
            R.string.liveness_head_down
        )
        b_2.d(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveYawLeft,
            R.string.liveness_head_left
        )
        b_2.d(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveYawRight,
            R.string.liveness_head_right
        )
        b_2.d(
            FaceStatusNewEnum.FaceLivenessActionComplete,
            R.string.liveness_good
        )
        // OK shares the liveness_good text with the action-complete code.
        b_2.d(FaceStatusNewEnum.OK, R.string.liveness_good)
        // Timeout gets text but no audio.
        b_2.d(
            FaceStatusNewEnum.DetectRemindCodeTimeout,
            R.string.detect_timeout
        )
    }

    // 将 SDK 初始化结果转交给回调
    internal class InitCallbackAdapter(private val callback: (Boolean, String) -> Unit) : InitCallback {

        /**
         * errCode goes only to the log, while the callback sees false and errMsg. The callback
         * runs before logging, so an exception thrown by it skips the log line.
         */
        override fun onError(errCode: Int, errMsg: String) {
            callback(false, errMsg)
            Log.i("FaceDetector", "人脸识别，初始化失败：$errCode $errMsg")

        }

        /**
         * Success reports true with a fixed message, and no SDK data is passed on.
         */
        override fun onSuccess() {
            callback(true, "初始化成功")
        }
    }
}
