/*
 * Platform-neutral contract for a location provider: configure it, set a callback, start and stop
 * updates, optionally run in the background with a notification, then destroy it.
 */
package com.briletia.driver.map.location

import android.app.Notification
import com.briletia.driver.map.bean.T3Location

interface LocationService {
    fun configure(locationOptions: LocationOptions)

    fun setCallback(listener: LocationCallback?)

    fun enableBackground(notificationId: Int, notification: Notification?)

    fun disableBackground()

    fun destroy()

    fun start()

    fun stop()

    class LocationOptions {
        // Defaults are continuous updates every 1000 ms with accuracyMode 1, which
        // AmapLocationProvider treats as high accuracy.
        var intervalMillis: Long = 1000L
        var isOnceLocation: Boolean = false
        var accuracyMode: Int = 1
        /**
         * 是否使用缓存
         */
        var isCacheEnabled: Boolean = false

        /**
         * 是否调取地址编码
         */
        var isNeedAddress: Boolean = false
    }

    interface LocationCallback {
        /**
         * location may be null; resultCode and reason describe whether the fix succeeded.
         */
        fun onLocation(location: T3Location?, resultCode: Int, reason: String?)
    }
}
