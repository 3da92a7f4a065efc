/*
 * Registers the Flutter method channel "component_call_channel" on engine attach and answers one
 * method, "callPhoneImme", by placing a phone call through CallPhoneUtils and replying with a
 * boolean. The current Activity is tracked through attach, detach and config-change reattach so
 * the call can use it, with appContext() as the fallback. A CallStateHandler shares the same
 * channel; it is created on engine attach and disposed on engine detach, so engine attach must
 * come first or the lateinit fields throw.
 */
package app.config

import android.app.Activity
import android.util.Log
import app.call.CallPhoneUtils
import app.call.CallStateHandler
import com.melberen.common.appContext
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ComponentCallPlugin :
    FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private lateinit var methodChannel: MethodChannel
    private var activity: Activity? = null
    private lateinit var flutterHandler: CallStateHandler
    private val TAG = "ComponentCallPlugin"

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        methodChannel =
            MethodChannel(messenger, "component_call_channel")
        methodChannel.setMethodCallHandler(this)
        flutterHandler = CallStateHandler(methodChannel)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterHandler.dispose()
        methodChannel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, methodResult: MethodChannel.Result) {
        // The hash code tells apart log lines coming from separate plugin instances.
        Log.d(TAG, "(${this.hashCode()})  onMethodCall: ${call.method}")
        when (call.method) {
            "" -> {
                methodResult.notImplemented()
            }

            "callPhoneImme" -> {
                // Null or non-map arguments end the call here and no result is sent.
                val params = call.arguments ?: return
                if (params !is Map<*, *>) return
                // The cast does not check key types; a "phone" value that is not a String becomes
                // null and is still passed to callPhone.
                val mParams = params as Map<String, Any>
                val phone = mParams["phone"] as? String
                var callResult = false
                try {
                    // The attached Activity is preferred and the application context is used when
                    // none is attached. Any exception is swallowed, so the reply is then false.
                    callResult = CallPhoneUtils.callPhone(activity ?: appContext(), phone)
                } catch (ignore: Exception) {
                }
                methodResult.success(callResult)
            }

            else -> methodResult.notImplemented()
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
