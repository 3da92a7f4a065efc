/*
 * Puts the AMap location client behind the LocationService interface. The client is built in the
 * constructor, configure translates LocationOptions into AMap options, and start begins delivery.
 * Each fix arrives in onLocationChanged, is converted with AMapConverter and is passed to the
 * callback with an error code and text. setCallback should be called before start, because a
 * failed client build is reported only through start, as a synthetic failure location.
 */
package com.briletia.driver.map.location

import android.app.Notification
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.briletia.driver.map.AMapConverter

/**
 * 高德地图定位方案
 */
class AmapLocationProvider(context: Context) : LocationService, AMapLocationListener {
    private val context: Context
    private var client: AMapLocationClient? = null
    private var options: AMapLocationClientOption? = null
    private var callback: LocationService.LocationCallback? = null
    private var initError: Exception? = null

    init {
        // Keeps the application context instead of the caller's context.
        this.context = context.applicationContext
        // If construction throws, client stays null and every later call except start() does nothing,
        // since all of them go through ?.; start() reports the failure to the callback.
        try {
            client = AMapLocationClient(this.context)
            client?.setLocationListener(this)
        } catch (e: Exception) {
            initError = e
        }
    }

    /**
     * Each call builds a fresh option object and applies it to the client, replacing the previous
     * settings.
     */
    override fun configure(locationOptions: LocationService.LocationOptions) {
        options = AMapLocationClientOption()
        // Only accuracyMode 1 selects high accuracy; 0 or any other value selects battery saving.
        if (1 == locationOptions.accuracyMode) {
            options?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        } else {
            options?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving) //省电模式
        }
        options?.setInterval(locationOptions.intervalMillis)
        // GPS is preferred only for continuous location; in one-shot mode the latest fix is
        // requested instead.
        options?.setGpsFirst(!locationOptions.isOnceLocation)
        options?.setOnceLocation(locationOptions.isOnceLocation)
        options?.setOnceLocationLatest(locationOptions.isOnceLocation)
        // LocationOptions.isCacheEnabled is not read here; the cache is always turned off.
        options?.setLocationCacheEnable(false)
        options?.setWifiScan(true) //强制刷新wifi
        options?.setMockEnable(true)
        options?.setNeedAddress(locationOptions.isNeedAddress)
        client?.setLocationOption(options)
    }

    override fun setCallback(listener: LocationService.LocationCallback?) {
        callback = listener
    }

    override fun enableBackground(notificationId: Int, notification: Notification?) {
        // Without a client this call has no effect.
        if (client != null) {
            client!!.enableBackgroundLocation(notificationId, notification)
        }
    }

    override fun disableBackground() {
        client?.disableBackgroundLocation(false)
    }

    override fun destroy() {
        client?.unRegisterLocationListener(this)
        client?.stopLocation()
        client?.onDestroy()
    }

    /**
     * Successful fixes and failures both come through here, so the callback receives the converted
     * location together with the mapped error code.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        val location = AMapConverter.toT3Location(amapLocation)
        callback?.onLocation(location, AMapConverter.toLocationErrorCode(amapLocation),
                amapLocation?.errorInfo)
    }

    override fun start() {
        if (client == null) {
            // A location with an init-failure code and the constructor exception's message is
            // routed through onLocationChanged, so the callback sees it like any other error.
            val failure = AMapLocation("")
            failure.errorCode = AMapLocation.ERROR_CODE_FAILURE_INIT
            failure.errorInfo = initError?.message
            onLocationChanged(failure)
            return
        }
        client?.startLocation()
    }

    override fun stop() {
        client?.stopLocation()
    }
}
