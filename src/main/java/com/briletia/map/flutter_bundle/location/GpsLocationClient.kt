/*
 * Wraps the platform LocationManager to receive GPS fixes and satellite-status events.
 * startLocation checks permissions and GPS availability, registers both listeners and creates the
 * sample queue, and stopLocation unregisters them. Fixes are held as the latest location and
 * handed out once through consumeLocation. Satellite events feed counters and a sample queue kept
 * in the companion object, so that state is shared by every instance and read through the
 * companion's functions.
 */
package com.briletia.map.flutter_bundle.location

import android.Manifest
import android.content.Context
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.melberen.common.utils.log
import com.briletia.map.flutter_bundle.utils.FixedSizeQueue

class GpsLocationClient {
    private var locationManager: LocationManager? = null
    /**
     * lastLocation holds the newest fix, and locationConsumed marks whether consumeLocation has
     * already returned it.
     */
    private var lastLocation: Location? = null
    private var locationConsumed = false
    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // A new fix clears the consumed flag so the next consumeLocation call returns it.
            locationConsumed = false
            lastLocation = location
            // The satellite count is read from the fix's extras bundle and is logged as 0 when the
            // fix has no extras.
            val msg = String.format(
                "location: [%f, %f], type:%s, accuracy:%f, bearing:%f, speed:%f, time:%d, satellites:%d",
                location.longitude, location.latitude,
                location.provider, location.accuracy, location.bearing,
                location.speed, location.time,
                location.extras?.getInt("satellites") ?: 0
            )
            log(TAG, msg)
        }

        override fun onProviderDisabled(provider: String) {
            log("T3LOC", "关闭" + provider)
        }

        override fun onProviderEnabled(provider: String) {
            log("T3LOC", "打开" + provider)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            // do nothing
        }
    }

    private val gpsStatusListener =
        GpsStatus.Listener { event -> onGpsStatusEvent(event) }

    private fun onGpsStatusEvent(event: Int) {
        when (event) {
            GpsStatus.GPS_EVENT_STARTED        -> log(TAG, "定位启动")
            GpsStatus.GPS_EVENT_STOPPED        -> log(TAG, "定位结束")
            GpsStatus.GPS_EVENT_FIRST_FIX      -> log(TAG, "第一次定位")
            // total counts satellites whose SNR exceeds SNR_THRESHOLD, while used counts those in
            // the fix regardless of SNR; for SNRs 25, 18 and 30 with the 18 and 30 satellites in
            // the fix, total is 2 and used is 2.
            GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                locationManager?.let { lm ->
                    try {
                        val satellites = lm.getGpsStatus(null)!!.satellites
                        var total = 0
                        var used  = 0
                        for (sat in satellites) {
                            if (sat.snr > SNR_THRESHOLD) total++
                            if (sat.usedInFix())        used++
                        }
                        // Every status event adds one to searchCount and its used count to
                        // usedSatelliteSum, which feed getAverageFixTime, and records a
                        // timestamped sample for getMinRecentInUse.
                        searchCount++
                        usedSatelliteSum += used
                        sampleQueue!!.offer(GpsUsageSample(used))
                        val msg = String.format(
                            "搜索到可用卫星%d颗, 使用中%d颗",
                            total, used
                        )
                        log(TAG, msg)
                    } catch (e: Exception) {
                        log(TAG, e.message)
                    }
                }
            }
        }
    }

    fun stopLocation() {
        try {
            locationManager?.let { lm ->
                lm.removeUpdates(locationListener)
                lm.removeGpsStatusListener(gpsStatusListener)
                // Clearing the manager makes a second stopLocation call skip the removal, and
                // later satellite events no longer update the counters.
                locationManager = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        log(TAG, "destroyLocation")
    }

    fun consumeLocation(): Location? {
        // Returns each fix at most once: the flag stays set until onLocationChanged delivers a
        // newer location, so repeated calls return null.
        val pick = if (locationConsumed) null else lastLocation
        locationConsumed = true
        return pick
    }

    fun startLocation(context: Context, intervalMs: Long) {
        // Nothing starts unless fine or coarse location permission is granted, since
        // checkSelfPermission returns 0 only when granted.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != 0 &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != 0
        ) {
            return
        }
        locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = locationManager!!.getProviders(true)
        // Only the GPS provider is used; if it is not among the enabled providers, no listener is
        // registered.
        if (!providers.contains(LocationManager.GPS_PROVIDER)) {
            return
        }
        try {
            locationManager?.addGpsStatusListener(gpsStatusListener)
            // Updates are requested every intervalMs with a minimum distance of 0, so fixes are
            // driven by time alone.
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                intervalMs,
                0f,
                locationListener
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        log(TAG, "startLocation")
        // Each start replaces the shared sample queue with a new FixedSizeQueue of size 10.
        sampleQueue = FixedSizeQueue<GpsUsageSample>(10)
    }

    class GpsUsageSample(var gpsInUse: Int) {
        /**
         * getMinRecentInUse compares this creation time with the current time to skip samples
         * older than ten seconds.
         */
        var timestamp = System.currentTimeMillis()
    }

    companion object {
        const val TAG = "GPSLocationClient"
        const val SNR_THRESHOLD = 20f

        /**
         * These counters and the queue live in the companion object, so every GpsLocationClient
         * writes to the same values.
         */
        private var searchCount = 0
        private var usedSatelliteSum = 0
        private var sampleQueue: FixedSizeQueue<GpsUsageSample>? = null

        fun getAverageFixTime(): Int {
            // Integer average of satellites used per status event; 30 used over 4 events gives 7,
            // and the result is 0 when either counter is 0.
            return if (searchCount > 0 && usedSatelliteSum> 0) usedSatelliteSum / searchCount else 0
        }

        fun getMinRecentInUse(): Int {
            val now = System.currentTimeMillis()
            // Finds the smallest in-use count among samples newer than 10,000 ms, so counts of 7,
            // 5 and 9 give 5; the result is -1 when no sample qualifies or no queue exists.
            var min = -1
            sampleQueue?.forEach { s ->
                if (now - s.timestamp < 10_000 && (min == -1 || s.gpsInUse < min)) {
                    min = s.gpsInUse
                }
            }
            return min
        }

        fun reset() {
            // Only the counters are cleared, and the sample queue keeps its entries.
            searchCount = 0
            usedSatelliteSum = 0
        }
    }
}
