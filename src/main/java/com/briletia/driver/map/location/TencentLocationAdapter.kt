/*
 * Implements each TencentLocationListener callback as an empty method, so an open subclass can
 * override only the callbacks it needs and ignore the others.
 */
package com.briletia.driver.map.location

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener

/**
 * @description 腾讯地图回调适配
 */
open class TencentLocationAdapter : TencentLocationListener {
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {}

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}
    override fun onNmeaMsgChanged(nmeaMsg: String?) {}

    override fun onGnssInfoChanged(p0: Any?) {

    }
}
