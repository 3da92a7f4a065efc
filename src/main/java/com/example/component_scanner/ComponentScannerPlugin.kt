/*
 * Exposes one Flutter method, scanner#start, which opens a full-screen scan screen over the
 * current top activity and answers the Dart call once scanning finishes. The plugin registers
 * itself as handler on the component_scanner channel when attached and removes the handler when
 * detached. Each call gets its own ScanCallback holding that call's Result, so the reply reaches
 * the caller that started the scan.
 */
package com.example.component_scanner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alipay.android.phone.scancode.export.ScanRequest
import com.alipay.android.phone.scancode.export.adapter.MPScan
import com.alipay.android.phone.scancode.export.adapter.MPScanCallbackAdapter
import com.alipay.android.phone.scancode.export.adapter.MPScanResult
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter
import com.melberen.common.utils.ActivityHolder
import com.melberen.common.utils.log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** ComponentScannerPlugin */
class ComponentScannerPlugin : FlutterPlugin, MethodCallHandler {


    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "component_scanner")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "scanner#start" -> {
                // With no activity to launch from, the call still completes with null rather than
                // an error.
                val topActivity = ActivityHolder.instance.topActivity()
                if (topActivity == null) {
                    TAG.log("拉起扫码失败，没有获取到栈顶Activity")
                    result.success(null)
                    return
                }
                // No reply is sent here; ScanCallback answers the Result when the scan finishes.
                MPScan.startMPaasScanFullScreenActivity(
                    topActivity,
                    ScanRequest(),
                    ScanCallback(result)
                )
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Each finish replies with a map: resp_code 1000 with the scanned text, or -1 with an empty
     * string when the result is null or its text is empty. Both branches cast the context to
     * Activity and finish it, closing the scan screen.
     */
    class ScanCallback(private val result: MethodChannel.Result) : MPScanCallbackAdapter() {
        override fun onScanFinish(
            context: Context,
            mpScanResult: MPScanResult?,
            mpScanStarter: MPScanStarter?
        ): Boolean {
            TAG.log("扫码结果：" + mpScanResult?.text)
            if (mpScanResult != null && !TextUtils.isEmpty(mpScanResult.text)) {
                result.success(
                    mapOf(
                        "resp_code" to "1000",
                        "resp_result" to mpScanResult.text
                    )
                )
                (context as Activity).finish()
            } else {
                result.success(
                    mapOf(
                        "resp_code" to "-1",
                        "resp_result" to ""
                    )
                )
                (context as Activity).finish()
            }
            return true
        }
    }

    companion object {
        const val TAG = "ComponentScannerPlugin"
    }
}
