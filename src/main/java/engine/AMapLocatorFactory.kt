/*
 * Each createLocator call builds a new GDFenceClient for the given context; no instance is shared.
 */
package engine

import android.content.Context
import com.briletia.driver.map.location.FenceClient
import com.briletia.driver.map.location.GDFenceClient

/** AMap geofences. */
class AMapLocatorFactory : LocatorFactory {
    override fun createLocator(context: Context): FenceClient = GDFenceClient(context)
}
