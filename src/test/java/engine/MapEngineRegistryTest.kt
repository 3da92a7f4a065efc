/*
 * Checks that map initialisation registers the map engines, and that MapEngineRegistry's factories
 * hand out the parts each engine type owns. mapInit sets up the app's Fusion host and dispatches
 * the mapInit event, which the application's listener answers. The test expects that to leave
 * privacy agreed. Every create call in the test runs after it.
 */
package engine

import com.briletia.driver.map.location.AmapLocationProvider
import com.briletia.driver.map.location.GDFenceClient
import com.briletia.driver.map.location.LocationSourceImpl
import com.briletia.driver.map.location.LocationSourceSingle
import com.briletia.driver.map.map.MapViewAdapter
import com.briletia.driver.map.navi.GDNaviEngine
import com.briletia.driver.map.navi.GDNaviView
import com.briletia.driver.map.navi.TXNaviEngine
import com.briletia.driver.map.navi.TXNaviView
import com.briletia.driver.map.sctx.SctxServiceImpl
import com.briletia.driver.map.sctx.TXDriverSyncManager
import com.briletia.driver.map.navi.AMapNaviShadows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AMapNaviShadows.ShadowAMapNavi::class, AMapNaviShadows.ShadowAMapNaviView::class],
    instrumentedPackages = ["com.amap.api.navi"])
class MapEngineRegistryTest {
    private val app = RuntimeEnvironment.getApplication()

    companion object {
        /** Dart's `mapInit` event (texture view from API 29), reaching Application's listener. */
        fun mapInit(app: android.app.Application) {
            // The cast requires the test's application to be the app's own Application class.
            com.briletia.driver.Application.initFusion(app as com.briletia.driver.Application)
            event.EventBus.dispatchEvent("mapInit", mapOf("enableTXTextureVersion" to 29),
                com.gtbluesky.fusion.event.FusionEventType.NATIVE)
        }
    }

    @Test
    fun mapInitRegistersBothEnginesAndEachTypeCreatesItsOwnParts() {
        mapInit(app)
        assertTrue(PrivacyState.isAgreedPrivacy())
        MapEngineRegistry.run {
            // Calls without a type give the same results as type 2, as the device-id check at the
            // end confirms. Type 3 gives the TX and single-location parts.
            assertTrue(createLocService(app) is AmapLocationProvider)
            assertTrue(createLocService(app, 3) is LocationSourceImpl)
            assertTrue(createLocationClient(app, 3) is LocationSourceSingle)
            assertTrue(createMapView(app, null, 3) is MapViewAdapter)
            assertTrue(createNaviEngine(app) is GDNaviEngine)
            assertTrue(createNaviEngine(app, false, 3) is TXNaviEngine)
            assertTrue(createNaviView(app) is GDNaviView)
            assertTrue(createNaviView(app, 3) is TXNaviView)
            assertTrue(createSyncManager(2) is SctxServiceImpl)
            assertTrue(createSyncManager(3) is TXDriverSyncManager)
            // Tencent has no geofence: its type falls back to the first registered (AMap) one.
            assertTrue(createFenceService(app, 3) is GDFenceClient)
            // The type-3 device id is read from ANDROID_ID, so setting it to a1 makes the expected
            // value known.
            android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1")
            assertEquals("a1", getDeviceId(app, 3))
            // Leaving out the type gives the same id as type 2.
            assertEquals(getDeviceId(app, 2), getDeviceId(app))
        }
    }
}
