/*
 * Feeds location updates from the navigation SDK to a single LocationFilter on the main thread,
 * between activate and deactivate. activate stores the filter and registers the observer at a
 * fixed interval of 1000. deactivate unregisters the observer and then clears the filter.
 */
package com.briletia.driver.map.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.briletia.driver.map.MapConverter
import com.tencent.map.fusionlocation.model.TencentGeoLocation
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.location.GeoLocationObserver

class LocationSourceSingle(context : Context) : LocationSource {
    private var context: Context = context.applicationContext
    private var listener: LocationSource.LocationFilter? = null
    private val handler = Handler(Looper.getMainLooper())

    private val observer = object : GeoLocationObserver {
        override fun onGeoLocationChanged(tencentLocation: TencentGeoLocation?) {
            listener?.let {
                handler.post {
                    if (tencentLocation != null) {
                        Log.d("wsd","TX: "+tencentLocation.location.latitude+" "+tencentLocation.location.longitude+",  "+tencentLocation.location.address+" "+tencentLocation.location.city+" , "+tencentLocation.location.cityCode)
                    }
                    if (listener === it) it.accept(MapConverter.toT3Location(tencentLocation))
                }
            }
        }
    }

    /**
     * Calling activate again replaces the filter. Updates already queued for the old filter are
     * dropped by the identity check in the observer.
     */
    override fun activate(listener: LocationSource.LocationFilter) {
        this.listener = listener
        NavigatorZygote.with(context).locationApi().addLocationObserver(observer, 1000)
    }

    override fun deactivate() {
        NavigatorZygote.with(context).locationApi().removeLocationObserver(observer)
        // The listener is cleared only after unregistering. Posts already queued skip delivery
        // once their captured listener is no longer the active one.
        listener = null
    }
}
