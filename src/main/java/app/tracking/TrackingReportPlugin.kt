/*
 * Flutter plugin that answers calls on the t3_tracking_report channel and dispatches them to local
 * logging, the SensorsAnalytics wrapper, SensorsDataAPI install tracking, and session or storage
 * queries. Attaching to the engine registers this handler, keeps the application context and calls
 * TrackReporter.init on the same messenger. Detaching unregisters the handler and calls
 * TrackReporter.release, so TrackReporter's channel exists only while the engine is attached.
 * Arguments are read as a string-keyed map, or as null when they are anything else.
 */
package app.tracking

import android.content.Context
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mars.xlog.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import org.json.JSONObject

class TrackingReportPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private var context: Context? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "t3_tracking_report")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext

        TrackReporter.init(flutterPluginBinding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)

        TrackReporter.release()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val params = call.arguments as? Map<String, Any?>
        when (call.method) {
            "track_log" -> {
                if (params == null) {
                    return
                }
                TrackReporter.logFromMap(mBurialMap = params)
                result.success(null)
            }
            "startSensorsSDK" -> {
                result.success(SensorsAnalytics.initSdk(params))
            }

            "sensorsLogin" -> {
                result.success(SensorsAnalytics.login2(params))
            }

            "sensorsTrack" -> {
                // An empty map is treated like null: it is logged locally and answered with false.
                if (params == null || params?.isEmpty() == true) {

                    TrackLogger.writeLocalLog(msg = "track params null")

                    result.success(false)
                    return
                }

                // A missing or non-string event is answered with false after the arguments are
                // logged as JSON. A properties value that is not a map becomes null, and the event
                // is still tracked.
                val event = params["event"] as? String
                val properties = params["properties"] as? Map<String, Any?>
                if (event.isNullOrEmpty()) {

                    TrackLogger.writeLocalLog(msg = "track event null:" + Gson().toJson(params))

                    result.success(false)
                } else {
                    SensorsAnalytics.track2(event, properties)
                    result.success(true)
                }
            }

            "updateSensorsSuperProperties" -> {
                SensorsAnalytics.setSuperProperties(params)
                result.success(true)
            }

            "sessionId" -> {
                result.success(SessionIdProvider.appSession)
            }

            //上报 App 安装事件
            "trackAppInstall" -> {
                // Each argument entry is copied into a JSONObject. If a put throws, the exception
                // is printed and the install event is tracked with the entries copied so far.
                val pro = JSONObject()
                try {
                    params?.forEach { (key, value) ->
                        pro.put(key, value)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                SensorsDataAPI.sharedInstance().trackAppInstall(pro)

                result.success(null)
            }

            "persistencePath" -> {
                context?.apply {
                    // Returns the parent directory of the tekartik_sqflite.db database path, which
                    // is the app's database folder; the file itself does not need to exist.
                    val databasePath =
                        getDatabasePath("tekartik_sqflite.db").parent
                    Log.d(
                        "HSTrackingReportPlugin",
                        "db filePath: $databasePath"
                    )
                    result.success(databasePath)
                }
            }

            else -> {
                result.notImplemented()
            }
        }
    }
}
