/*
 * Declares how an engine builds a FenceClient from a Context.
 */
package engine

import android.content.Context
import com.briletia.driver.map.location.FenceClient

interface LocatorFactory {
    fun createLocator(context: Context): FenceClient
}
