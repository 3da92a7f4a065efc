/*
 * A Flutter plugin that answers one channel method, "start". On that call it initializes the
 * Tencent OCR SDK the first time, sets up a custom capture UI whose title depends on the requested
 * imageType, and launches capture on the attached activity. The Dart side is answered later, from
 * the SDK's result callback, with either the base64 image or an error code. The ActivityAware
 * callbacks keep activityBinding current, and calls are rejected while no activity is attached.
 * onAttachedToEngine must run before any call, since initialization reads the stored engine
 * binding.
 */
package com.briletia.driver.business_media

import com.tencent.ocr.sdk.common.CustomConfigUi
import com.tencent.ocr.sdk.common.ISDKKitResultListener
import com.tencent.ocr.sdk.common.OcrEventListener
import com.tencent.ocr.sdk.common.OcrModeType
import com.tencent.ocr.sdk.common.OcrSDKConfig
import com.tencent.ocr.sdk.common.OcrSDKKit
import com.tencent.ocr.sdk.common.OcrType

import android.view.View
import android.widget.TextView

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** OcrPlugin */
class OcrPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Assigned in onAttachedToEngine. initOcrSdk reads its application context.
     */
    private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    private lateinit var channel: MethodChannel
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * Becomes true only after initWithConfig returns, so the SDK is configured once per plugin
     * instance.
     */
    private var initialized = false

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activityBinding = binding
    }

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        flutterPluginBinding = binding
        channel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "com.briletia.driver/business_media/method")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromActivity() {
        this.activityBinding = null
    }

    /**
     * Keeps the old binding during a configuration change. onReattachedToActivityForConfigChanges
     * then replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Releases the shared SDK singleton when the engine goes away.
        OcrSDKKit.getInstance().release()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.activityBinding = binding
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // startOcr dereferences activityBinding with !!, so this check must stay ahead of the
        // dispatch.
        if (activityBinding?.activity == null) {
            result.error("NO_ACTIVITY", "No host activity is attached", null)
            return
        }
        when (call.method) {
            "start" -> startOcr(call, result)
            else -> result.notImplemented()
        }
    }

    private fun initOcrSdk() {
        val InitConfig = OcrSDKConfig.newBuilder()
            .setModeType(OcrModeType.OCR_DETECT_AUTO_MANUAL)
            .setAutoTimeout(60 * 1000)
            .setLicenseFile("tencent_ocr_license.lic")
            .build()
        val ocrSDKKit = OcrSDKKit.getInstance()
        ocrSDKKit.initWithConfig(flutterPluginBinding.applicationContext, InitConfig)
        initialized = true
    }

    private fun startOcr(call: MethodCall, result: Result) {
        if (!initialized) {
            initOcrSdk()
        }
        // A missing or null imageType becomes 0, which shows the IdCardFront title.
        val imageType = call.argument<Int>("imageType") ?: 0
        // The listener is set on the singleton before capture starts, and each call replaces the
        // previous one. It only changes the screen title: the capture below always uses
        // OcrType.COMMON_OCR.
        OcrSDKKit.getInstance().setOcrEventListener(TitleUpdateListener(imageType))
        val customConfigUi = CustomConfigUi()
        customConfigUi.isLandscape = true
        customConfigUi.landscapeLayoutResId = R.layout.demo_ocr_detect_hor_fragment
        customConfigUi.portraitLayoutResId = R.layout.demo_ocr_detect_fragment
        customConfigUi.setLightImageResId(
            R.drawable.icon_ocr_flashlight_on,
            R.drawable.icon_ocr_flashlight_off
        )
        customConfigUi.setTakePicturesResId(R.drawable.icon_ocr_camera)
        val ocrSDKKit = OcrSDKKit.getInstance()
        // Returns without replying. The Flutter result is passed to OcrResultListener and
        // completed from its callbacks.
        ocrSDKKit.startProcessOcrBaseImage(
            activityBinding!!.activity,
            OcrType.COMMON_OCR,
            customConfigUi,
            OcrResultListener(result)
        )
    }

    class TitleUpdateListener(
        val imageType: Int
    ) : OcrEventListener {
        override fun onMainViewCreate(mainView: View?) {
            // Looks up custom_title_ocr in the SDK's main view. If the view is null or has no such
            // TextView, the safe calls skip the update.
            mainView?.findViewById<TextView>(R.id.custom_title_ocr)?.text =
                OCRTypeEnum.fromRawValue(imageType).typeName
        }

        override fun onMainViewDestroy() {

        }

        override fun onEventParamMap(paramMap: HashMap<String, Any>?) {

        }
    }

    class OcrResultListener(
        private val result: Result
    ) : ISDKKitResultListener {

        /**
         * Both outcomes reply through result.success with a one-key map, so Dart tells them apart
         * by the key, "error" or "image". The failure message is not passed on.
         */
        override fun onProcessFailed(errorCode: String?, message: String?) {
            result.success(mapOf("error" to errorCode))
        }

        override fun onProcessSucceed(imageBase64: String?) {
            result.success(mapOf("image" to imageBase64))
        }
    }
}
