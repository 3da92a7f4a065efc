/*
 * Implements MapEngine on the AMap SDK. Each create call returns a new AMap-backed factory for map
 * views, navigation, location, fences or sync. initEngine sets up the SDK and picks the
 * location-manager mode.
 */
package engine

import android.content.Context
import com.amap.api.navi.AMapNavi
import com.amap.sctx.j_2

class AMapEngine : MapEngine {
    override fun createLocator(): LocatorFactory = AMapLocatorFactory()
    override fun getDeviceId2(context: Context): String = AMapNavi.getDeviceId(context.applicationContext)
    override fun createNaviFactory(): NaviFactory = AMapNaviFactory()
    override fun createLocationFactory(): LocationFactory = AMapLocationFactory()

    override fun initEngine(
        applicationContext: Context,
        experiment: Boolean,
        isDebug: Boolean,
    ) {
        // Both setup calls run on every init, before the location-manager mode is chosen.
        j_2.h(applicationContext, true, true)
        j_2.g(applicationContext, true)

        if (experiment) {
            // 开启策略时关闭独占模式
            AMapNavi.releaseLocManager()

        } else {
            // 默认使用独占模式
            AMapNavi.occupyLocManager()
        }
    }

    override fun createSyncManagerFactory(): SyncManagerFactory = SctxSyncManagerFactory()

    override val engineType: Int
        get() = 2

    override fun createMapViewFactory(): MapViewFactory {
        return AMapMapViewFactory()
    }
}
