/*
 * Wraps the Sensors Analytics SDK, handling initialisation, login identity, super properties and
 * event tracking. A single initialized flag, set only by a successful initSdk, gates track2.
 * login2 and setSuperProperties do not check that flag. Bad input is written to the local log
 * through TrackLogger.writeLocalLog and either returns false or returns early. Map entries are
 * copied into a JSONObject one at a time, and any failed put is swallowed, so a bad value drops
 * just that key.
 */
package app.tracking

import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.melberen.common.application
import org.json.JSONObject

/**
 * @description: 封装神策 SDK 的初始化、登录与打点，做各种验证和异常处理
 */
object SensorsAnalytics {
    /**
     * Never reset to false once set, and only track2 reads it.
     */
    private var initialized = false

    fun login2(properties: Map<String, Any?>?): Boolean {
        if (properties.isNullOrEmpty()) {
            TrackLogger.writeLocalLog(msg = "login id is null")
            return false
        }
        // A missing or non-String uuid gives null, which is still passed to login and registered
        // as driver_uuid.
        val driverUuid = properties["uuid"] as? String
        SensorsDataAPI.sharedInstance().login(driverUuid)
        val json = JSONObject()
        try {
            json.put("driver_uuid", driverUuid)
        } catch (e: Throwable) {
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(json)
        return true
    }

    fun setSuperProperties(properties: Map<String, Any?>?) {
        // An empty map is rejected the same way as null, so nothing is registered.
        if (properties == null || properties.isEmpty()) {
            TrackLogger.writeLocalLog(msg = "properties null")
            return
        }
        val jSuperJsonObj = JSONObject()
        properties.forEach { (key, value) ->
            try {
                // A value JSONObject refuses is skipped, and the remaining entries are still
                // registered.
                jSuperJsonObj.put(key, value)
            } catch (e: Throwable) {
            }
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(jSuperJsonObj)
    }

    fun initSdk(config: Map<String, Any?>?): Boolean {
        if (config == null) {
            TrackLogger.writeLocalLog(msg = "config null")
            return false
        }
        // 创建 SAConfigOptions 对象，设置初始化 URL
        val serverUrl = config["serverURL"] as? String
        // A serverURL that is not a String is cast to null and rejected here too.
        if (serverUrl.isNullOrEmpty()) {
            TrackLogger.writeLocalLog(msg = "serverURL is empty")
            return false
        }
        val saConfigOptions = SAConfigOptions(serverUrl)
        // 关闭 Log
        saConfigOptions.setAutoTrackEventType(15)
                .enableJavaScriptBridge(true).enableLog(false)
        // 开启页面时长打点
        val enablePageLeave = config["enableTrackPageLeave"] as? Boolean
        // Only an actual Boolean true enables this, so a missing key or the string "true" leaves
        // it off.
        if (enablePageLeave == true) {
            saConfigOptions.enableTrackPageLeave(true, true)
        }
        // 初始化神策Android SDK
        SensorsDataAPI.startWithConfigOptions(application(), saConfigOptions)
        val autoTrackChildViewScreen = config["enableAutoTrackChildViewScreen"] as? Boolean
        if (autoTrackChildViewScreen == true) {
            // This must come after startWithConfigOptions, because sharedInstance relies on the
            // started SDK.
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
        }
        // Set last, so it is reached only if SDK startup did not throw.
        initialized = true
        return true
    }

    fun track2(event: String, params: Map<String, Any?>?) {
        // Events sent before a successful initSdk are dropped, not queued.
        if (!initialized) {
            TrackLogger.writeLocalLog(
                msg = "track error:sdk init failure"
            )
            return
        }
        val json = JSONObject()
        // With null or empty params, the event is still tracked with an empty JSON object.
        if (!(params.isNullOrEmpty())) {
            params.forEach { (key, value) ->
                try {
                    json.put(key, value)
                } catch (e: Throwable) {
                }
            }
        }
        SensorsDataAPI.sharedInstance().track(event, json)
    }
}
