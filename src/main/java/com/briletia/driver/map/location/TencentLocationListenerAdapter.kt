/*
 * Gives empty implementations of all four Tencent location callbacks, so a subclass overrides only
 * the ones it needs.
 */
package com.briletia.driver.map.location

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener

open class TencentLocationListenerAdapter : TencentLocationListener {
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {}

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}

    override fun onNmeaMsgChanged(nmea: String?) {}

    override fun onGnssInfoChanged(gnssInfo: Any?) {}
}
