package nordeza

import com.t3.nordeza.NordeZaManager
import com.melberen.common.model.EnvironmentType
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** NordeZaPlugin */
class NordeZaPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "component_nordeza")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getNordeZa") {
      result.success(NordeZaManager.INSTANCE.getToken())
    }else if (call.method == "init") {
      // Arguments must arrive as a map; anything else leaves appId null and the call answers
      // false.
      val args = call.arguments as? Map<*, *>
      val appId = args?.get("appId") as String?
      val envStr = args?.get("environment") as String? ?: "PRODUCT"
      // An unknown environment name makes valueOf throw, so it falls back to PRODUCT, the same as
      // when none is given.
      val env = try {
        EnvironmentType.valueOf(envStr)
      } catch (e: Throwable) {
        EnvironmentType.PRODUCT
      }
      // An absent or empty appId skips initialization and answers false.
      if (!appId.isNullOrEmpty()) {
        NordeZaManager.INSTANCE.initWithEnvironment(appId, env)
        result.success(true)
      } else {
        result.success(false)
      }
    } else {
      result.notImplemented()
    }
  }
}
