/*
 * Adapts an AMap location client to LocationActivator. activate stores the filter and, only while
 * no client exists, builds a client for continuous high-accuracy fixes every 2000 ms and starts
 * it. The client calls back onLocationChanged, which converts successful fixes to T3Location and
 * passes them to the current filter. deactivate clears the filter and destroys the client, so the
 * next activate builds a new one.
 */
package com.briletia.driver.map.location

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.briletia.driver.map.AMapConverter

/**
 * @description 定位激活
 */
class AmapLocationActivator(context: Context) : LocationActivator, AMapLocationListener {

    private val context: Context = context.applicationContext
    private var client: AMapLocationClient? = null
    private var listener: LocationActivator.LocationFilter? = null

    override fun activate(listener: LocationActivator.LocationFilter) {
        this.listener = listener
        // A second activate call only replaces the filter; the running client keeps its existing
        // options.
        if (this.client == null) {
            this.client = AMapLocationClient(context)
            this.client?.setLocationListener(this)
            val option = AMapLocationClientOption()
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            option.setInterval(2000L)
            option.setOnceLocation(false)
            option.setOnceLocationLatest(true)
            option.setLocationCacheEnable(false)
            option.setWifiScan(true)
            option.setMockEnable(true)
            option.setNeedAddress(false)
            this.client?.setLocationOption(option)
            this.client?.startLocation()
        }

    }

    override fun deactivate() {
        listener = null
        client?.unRegisterLocationListener(this)
        client?.stopLocation()
        client?.onDestroy()
        client = null
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {
        listener?.let {
            // Fixes with any other error code are dropped without reaching the filter.
            if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                it.accept(AMapConverter.toT3Location(aMapLocation))
            }
        }
    }
}
