/*
 * Adapts the navigation SDK's location observer to the app's LocationService interface and
 * forwards each update to one callback on the main thread. A caller sets options with configure
 * and a callback with setCallback. start then registers the observer at the configured interval,
 * and stop unregisters it. Both start and stop do nothing until privacy consent is recorded.
 */
package com.briletia.driver.map.location

import android.app.Notification
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.briletia.driver.map.MapConverter
import com.tencent.map.fusionlocation.model.TencentGeoLocation
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.location.GeoLocationObserver
import engine.PrivacyState

class LocationSourceImpl(context : Context) : LocationService {
    private var context: Context = context.applicationContext
    private var options : LocationService.LocationOptions? = null
    private var listener: LocationService.LocationCallback? = null
    private val handler = Handler(Looper.getMainLooper())

    private val observer = object : GeoLocationObserver {
        // This runs on whatever thread the SDK uses. The callback captured by let receives the
        // posted update, even if setCallback replaces it before the post runs.
        override fun onGeoLocationChanged(tencentLocation: TencentGeoLocation?) {
            listener?.let {
                handler.post {
                    if (tencentLocation != null) {
                        Log.d("wsd","TX: "+tencentLocation.location.latitude+" "+tencentLocation.location.longitude+",  "+tencentLocation.location.address+" "+tencentLocation.location.city+" , "+tencentLocation.location.cityCode)
                    }
                    // A null location is still passed on, with reason also null, and the
                    // converters map it to a location and a status code.
                    it.onLocation(
                        MapConverter.toT3Location(tencentLocation),
                        MapConverter.getLocationStatusCode(tencentLocation),
                        tencentLocation?.reason)
                }
            }
        }
    }

    override fun configure(options: LocationService.LocationOptions) {
        this.options = options
    }

    override fun setCallback(listener: LocationService.LocationCallback?) {
        this.listener = listener
    }

    override fun enableBackground(notificationId: Int, notification: Notification?) {
        // nop
    }

    override fun disableBackground() {
        // nop
    }

    override fun destroy() {
        // nop
    }

    /**
     * configure must be called first. With no options set, the observer is never registered and no
     * error is raised.
     */
    override fun start() {
        if (!PrivacyState.isAgreedPrivacy()) return
        options?.let {
            NavigatorZygote.with(context).locationApi().addLocationObserver(observer, it.intervalMillis.toInt())
        }
    }

    override fun stop() {
        if (!PrivacyState.isAgreedPrivacy()) return
        NavigatorZygote.with(context).locationApi().removeLocationObserver(observer)
    }
}
