/*
 * Declares an engine's type, its setup and its factories. Each factory getter may return null when
 * an engine offers none.
 */
package engine

import android.content.Context

interface MapEngine {
    val engineType: Int
    fun initEngine(applicationContext: Context, experiment: Boolean, isDebug: Boolean)
    fun createSyncManagerFactory(): SyncManagerFactory?
    fun createMapViewFactory(): MapViewFactory?
    fun createNaviFactory(): NaviFactory?
    fun createLocationFactory(): LocationFactory?
    fun createLocator(): LocatorFactory?
    fun getDeviceId2(context: Context): String
}
