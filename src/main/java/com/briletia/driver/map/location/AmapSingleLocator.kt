/*
 * Supplies continuous high-accuracy AMap fixes, one about every 2 s, to a LocationFilter. activate
 * stores the filter and creates and starts the client only the first time. deactivate clears the
 * filter and destroys the client and sets it to null, so a later activate builds a new one.
 * onLocationChanged forwards only fixes with error code 0, and the filter's Boolean result is
 * ignored.
 */
package com.briletia.driver.map.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.briletia.driver.map.AMapConverter

class AmapSingleLocator(context: Context) : LocationSource, AMapLocationListener {
    private val context: Context
    private var listener: LocationSource.LocationFilter? = null
    private var client: AMapLocationClient? = null

    init {
        this.context = context.applicationContext
    }

    override fun activate(listener: LocationSource.LocationFilter) {
        this.listener = listener
        // While a client exists, activate only swaps the listener and keeps the running client.
        if (client == null) {
            client = AMapLocationClient(this.context)
            client!!.setLocationListener(this)
            val options: AMapLocationClientOption = AMapLocationClientOption()
            options.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 2 * 1000 gives an interval of 2000 ms.
            options.setInterval((2 * 1000).toLong())
            options.setOnceLocation(false)
            options.setOnceLocationLatest(true)
            options.setLocationCacheEnable(false)
            options.setWifiScan(true) //强制刷新wifi
            options.setMockEnable(true)
            options.setNeedAddress(false) //不需要逆地址编码
            client!!.setLocationOption(options)
            client!!.startLocation()
        }
    }

    override fun deactivate() {
        listener = null
        client?.unRegisterLocationListener(this)
        client?.stopLocation()
        client?.onDestroy()
        client = null
    }

    override fun onLocationChanged(amapLocation: AMapLocation) {
        // Reading the field into a local once means the null check and the accept call use the
        // same listener, even if deactivate clears the field in between.
        val theListener = listener
        if (theListener != null && amapLocation.errorCode == 0) {
            theListener.accept(AMapConverter.toT3Location(amapLocation))
        }
    }
}
