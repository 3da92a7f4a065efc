/*
 * Serves Flutter location requests over a MethodChannel: one-shot fixes for getLocation, a
 * continuous background-capable stream for startLocation, and an optional system GPS stream
 * forwarded alongside it. Single-fix requests are queued in pendingResults and answered together
 * by whichever callback fires next, the one-shot one or the continuous one. Only the continuous
 * callback updates lastLocation, which getLocation and startLocation both use to skip work when a
 * recent fix exists. Continuous fixes pass several filters before being sent to Flutter as JSON
 * through the shared Gson instance.
 */
package com.briletia.map.flutter_bundle.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.melberen.common.appContext
import com.melberen.common.utils.appName
import com.melberen.common.utils.log
import com.briletia.driver.map.bean.T3Location
import com.briletia.driver.map.location.LocationService
import com.briletia.map.flutter_bundle.utils.LocationSerializer
import com.briletia.map.flutter_bundle.utils.T3LocationSerializer
import engine.MapEngineRegistry
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LocationManager(
    private val methodChannel: MethodChannel
) : MethodChannel.MethodCallHandler {

    /**
     * The one-shot service is non-null only while a getLocation fix is outstanding. Its callback
     * destroys it and sets it back to null.
     */
    private var locationService: LocationService? = null
    /**
     * The continuous service is created by startLoopLocation and torn down by stopLoopLocation.
     */
    private var locationServiceSubArgae: LocationService? = null
    private var notification: Notification? = null
    /**守护定位时间间隔*/
    private var intervalTime: Int = 0
    /**系统定位服务*/
    private var systemLocator: GpsLocationClient?=null
    /**
     * Holds the latest continuous fix without error. It is stored even when dispatchLocation later
     * drops that fix.
     */
    private var lastLocation: T3Location? = null
    private val locationFilter = LocationFilter(20, 30)
    /**
     * Map type handed to MapEngineRegistry. location#initConfig changes it only for services
     * created afterwards.
     */
    private var mapType = 2

    /**
     * Serializers are registered for both T3Location and android.location.Location, so either type
     * can be sent as JSON by the same instance.
     */
    private val gson: Gson by lazy {
        GsonBuilder().registerTypeAdapter(T3Location::class.java, T3LocationSerializer())
            .registerTypeAdapter(android.location.Location::class.java, LocationSerializer())
            .create()
    }

    /**
     * Flutter results waiting for a fix. Each one is answered once, and the list is then cleared
     * in replyPendingResults.
     */
    private val pendingResults = mutableListOf<MethodChannel.Result>()

    @SuppressLint("MissingPermission")
    private val bdLocationListenerOnce = object : LocationService.LocationCallback {
        override fun onLocation(
            deviceLocation: T3Location?,
            errCode: Int,
            errInfo: String?
        ) {
            // Pending results are answered before the service is stopped and destroyed, so a later
            // getLocation starts a fresh service.
            replyPendingResults(deviceLocation, errCode, errInfo)

            locationService?.stop()
            locationService?.destroy()
            locationService = null
        }
    }

    @SuppressLint("MissingPermission")
    private val bdLocationListener = object : LocationService.LocationCallback {
        override fun onLocation(
            deviceLocation: T3Location?,
            errCode: Int,
            errInfo: String?
        ) {
            replyPendingResults(deviceLocation, errCode, errInfo)
            // Only a fix with errCode 0 and a non-null location is cached and forwarded. Errors
            // are only logged.
            if (errCode == 0 && deviceLocation != null) {
                lastLocation = deviceLocation
                dispatchLocation(deviceLocation)
            } else {
                log("T3LOC", "location Error, ErrCode:$errCode, errInfo:$errInfo")
            }
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 1001
    }

    // 使用 NotificationCompat.Builder 创建前台定位所需的通知
    private fun buildNotification(): Notification {
        // The notification is built once and reused by every later startLoopLocation.
        if (notification == null) {
            val context = appContext()
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // From API 26 the channel must exist before a notification using its id can be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "notification_channel_id_01", "听单守护通知",
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationManager.createNotificationChannel(channel)
            }
            val builder = NotificationCompat.Builder(context, "notification_channel_id_01")
            builder.run {
                setSmallIcon(context.applicationInfo.icon)
                setContentTitle(appName())
                setContentText("正在运行中")
                setWhen(System.currentTimeMillis())
            }

            // Tapping the notification launches this app's launcher activity, restricted to its
            // own package. NEW_TASK is needed because the start does not come from an activity.
            val notificationIntent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                setPackage(context.packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // FLAG_UPDATE_CURRENT: 如果PendingIntent已存在，保留它并更新Intent中的数据
            // FLAG_IMMUTABLE: PendingIntent的内容不可更改（Android 12 (API 层级 31) 及更高版本要求使用）
            val flag =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            // The tracking hooks are called before and after getActivity with the same context,
            // request code, intent and flags.
            PushAutoTrackHelper.hookIntentGetActivity(context, 1, notificationIntent, flag)
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    1, // 建议使用不同于前台服务通知的请求代码
                    notificationIntent,
                    flag
                )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent,
                context,
                1,
                notificationIntent,
                flag
            )
            builder.setContentIntent(pendingIntent)
            notification = builder.build()
        }
        return notification!!
    }

    /**
     * 描述定位信息
     */
    @SuppressLint("DefaultLocale")
    private fun describeLocation(location: T3Location): String {
        val builder = StringBuilder()
        // Any exception while reading fields is swallowed, and the partly built string is
        // returned, so logging never throws.
        try {
            builder.append("[")
                .append(location.longitude)
                .append(",")
                .append(location.latitude)
                .append(",accuracy=").append(location.accuracy)
                .append(",bearing=").append(location.bearing)
                .append(",speed=").append(location.speed)
                .append(",trustLevel=").append(location.trustLevel)
                .append(",locType=").append(location.locationType)
                .append(",source=").append(location.source)
                .append(",satellites=").append(location.satellites)
        } catch (e: Throwable) {
        }
        return builder.toString()
    }

    @SuppressLint("MissingPermission")
    private fun handleGetLocation(call: MethodCall, result: MethodChannel.Result) {
        // timeout is in seconds, default 5. A cached fix younger than timeout*1000 ms is returned
        // at once.
        val timeout = (call.arguments as? Map<*, *>)?.get("timeout") as? Int ?: 5
        if (isFreshLocation(timeout)) {
            result.success(gson.toJson(lastLocation))
            return
        }

        // Without fine location permission the call answers null rather than an error, and nothing
        // is queued.
        if (ContextCompat.checkSelfPermission(appContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            result.success(null)
            return
        }
        // The result is queued before the service check, so concurrent calls share one one-shot
        // service and are answered together.
        pendingResults.add(result)

        if (locationService == null) {
            locationService = MapEngineRegistry.createLocService(appContext(), mapType)
            locationService?.setCallback(bdLocationListenerOnce)
            locationService?.configure(
                LocationService.LocationOptions().apply {
                    accuracyMode = 1
                    isOnceLocation = true
                    isNeedAddress = false
                    isCacheEnabled = false
                })
            locationService?.start()
        }
    }

    /**
     * Example: timeout 5 and a lastLocation whose localTime is 3000 ms before now gives 3000 <
     * 5000, so the fix is fresh. A null lastLocation is never fresh.
     */
    private fun isFreshLocation(timeout: Int): Boolean = lastLocation != null &&
            System.currentTimeMillis() - lastLocation!!.localTime < timeout * 1000

    /**
     * Filters run in order, and the first one that rejects a fix logs it and returns. Rejected
     * are: trust level above 2 unless locationType is 1; accuracy of 500 or more when locationType
     * is 4; then anything locationFilter.accept refuses.
     */
    private fun dispatchLocation(deviceLocation: T3Location) {

        // 做一些过滤
        if (deviceLocation.trustLevel > 2 && deviceLocation.locationType != 1) {
            log("T3LOC", "丢弃点1: " + describeLocation(deviceLocation))
            return
        }
        if (deviceLocation.accuracy >= 500f && deviceLocation.locationType == 4) {
            log("T3LOC", "丢弃缓存点: " + describeLocation(deviceLocation))
            return
        }

        if (!locationFilter.accept(deviceLocation)) {
            log("T3LOC", "丢弃点2: " + describeLocation(deviceLocation))
            return
        }

        // Accepted fixes go to Flutter. When a system locator exists, its point is consumed and
        // sent as a separate event right after.
        methodChannel
            .invokeMethod("location#onLocationChanged", gson.toJson(deviceLocation))

        // 守护定位：同时回传系统定位点
        if (systemLocator != null){
            systemLocator?.consumeLocation()?.let {
                methodChannel.invokeMethod("location#onSystemLocationChanged",
                    gson.toJson(it))
            }
        }
    }

    private fun replyPendingResults(
        location: T3Location?,
        errCode: Int,
        errInfo: String?
    ) {
        // Every queued result gets success. A failed fix is reported as null, never as an error.
        pendingResults.forEach { pendingResult ->
            if (errCode == 0 && location != null) {
                pendingResult.success(gson.toJson(location))
            } else {
                pendingResult.success(null)
            }
        }
        pendingResults.clear()
    }

    /**启动经纬度点定位*/
    @SuppressLint("MissingPermission")
    private fun startLoopLocation(intervalTime: Int) {
        // The restart is skipped only when the service exists, the same interval is requested and
        // a fix arrived within two intervals. For example, interval 2 needs a fix younger than
        // 4000 ms. Otherwise the running service is stopped and replaced.
        if (locationServiceSubArgae != null && this.intervalTime==intervalTime&&isFreshLocation(intervalTime*2)) {
            return
        }
        stopLoopLocation()
        log("T3LOC", "startLoopLocation, intervalTime = $intervalTime")
        locationServiceSubArgae = MapEngineRegistry.createLocService(appContext(), mapType)
        locationServiceSubArgae?.setCallback(bdLocationListener)
        locationServiceSubArgae?.configure(
            LocationService.LocationOptions().apply {
                accuracyMode = 1
                isOnceLocation = false
                intervalMillis = intervalTime*1000L
                isNeedAddress = false
                isCacheEnabled = false
            })

        // Background mode with the cached notification is enabled before start.
        locationServiceSubArgae?.enableBackground(NOTIFICATION_ID, buildNotification())
        locationServiceSubArgae!!.start()
        // intervalTime is recorded only after start. stopLoopLocation resets it to 0 and clears
        // the service, so the skip check fails after a stop.
        this.intervalTime = intervalTime
    }

    /**启动系统定位点定位*/
    private fun startSystemLocation(intervalTime: Int){
        // Any running system locator is stopped before a new one replaces it. The interval is
        // converted from seconds to milliseconds.
        if (systemLocator != null) {
            stopSystemLocation()
        }
        val systemLocationClientTmp = GpsLocationClient()
        systemLocator = systemLocationClientTmp
        systemLocationClientTmp.startLocation(appContext(),intervalTime * 1000L)
    }

    /**停止经纬度定位*/
    private fun stopLoopLocation(){
        locationServiceSubArgae?.stop()
        locationServiceSubArgae?.disableBackground()
        locationServiceSubArgae?.destroy()
        locationServiceSubArgae = null
        intervalTime = 0
    }

    /**停止系统定位*/
    private fun stopSystemLocation(){
        systemLocator?.stopLocation()
        systemLocator = null
    }

    fun stopAll() {
        stopLoopLocation()
        stopSystemLocation()
        // Queued getLocation results are dropped without a reply.
        pendingResults.clear()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "location#stopLocation" -> {
                stopLoopLocation()
                stopSystemLocation()
                result.success(null)
            }

            "location#startLocation" -> {
                // interval is in seconds, default 1. systemLocation defaults to false, and when it
                // is false an already running system locator is left as it is.
                val interval = (call.arguments as? Map<*, *>)?.get("interval") as? Int ?:1
                val systermLocation = (call.arguments as? Map<*, *>)?.get("systemLocation") as? Boolean ?:false
                startLoopLocation(interval)
                if (systermLocation){
                    startSystemLocation(interval)
                }
                result.success(null)
            }

            "location#getLocation" -> {
                handleGetLocation(call, result)
            }

            "location#initConfig" -> {
                ((call.arguments as? Map<*, *>)?.get("mapType") as? Int)?.let {
                    // A missing or non-Int mapType leaves the current value, and the call still
                    // succeeds.
                    this.mapType = it
                }
                result.success(null)
            }

            else -> {
                result.notImplemented()
            }
        }
    }
}
