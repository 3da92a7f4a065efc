/*
 * Implements LocationFactory with LocationSourceSingle as the tracker and LocationSourceImpl as
 * the client. Each call builds a new instance for the given context, and nothing is kept or shared
 * between calls.
 */
package engine

import android.content.Context
import com.briletia.driver.map.location.LocationService
import com.briletia.driver.map.location.LocationSource
import com.briletia.driver.map.location.LocationSourceImpl
import com.briletia.driver.map.location.LocationSourceSingle

/** Tencent (NavX) location: a fix tracker and a configurable location client. */
class TencentLocationFactory : LocationFactory {
    override fun createLocationTracker(context: Context): LocationSource = LocationSourceSingle(context)

    override fun createLocationClient(context: Context): LocationService = LocationSourceImpl(context)
}
