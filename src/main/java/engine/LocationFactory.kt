/*
 * Declares how an engine builds its LocationSource tracker and LocationService client from a
 * Context.
 */
package engine

import android.content.Context
import com.briletia.driver.map.location.LocationService
import com.briletia.driver.map.location.LocationSource

interface LocationFactory {
    fun createLocationTracker(context: Context): LocationSource
    fun createLocationClient(context: Context): LocationService
}
