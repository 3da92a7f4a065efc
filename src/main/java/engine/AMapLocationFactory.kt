/*
 * Implements LocationFactory with AMap classes. Each call builds a new AmapSingleLocator or
 * AmapLocationProvider for the given context, nothing is cached, and the caller owns what it gets.
 */
package engine

import android.content.Context
import com.briletia.driver.map.location.AmapLocationProvider
import com.briletia.driver.map.location.AmapSingleLocator
import com.briletia.driver.map.location.LocationService
import com.briletia.driver.map.location.LocationSource

/** AMap location: a fix tracker and a configurable location client. */
class AMapLocationFactory : LocationFactory {
    override fun createLocationTracker(context: Context): LocationSource = AmapSingleLocator(context)

    override fun createLocationClient(context: Context): LocationService = AmapLocationProvider(context)
}
