/*
 * Keeps one global registry, keyed by engine type number, that links each MapEngine to the
 * location, fence, map-view, navigation and sync factories it produces. Callers register engines
 * with registerFactory, then call initFactories so each registered engine starts its SDK, and then
 * use the create methods. Each create method takes an optional engineType and otherwise uses the
 * matching type field, so changing those fields redirects later calls. When the key misses,
 * location and fence lookups fall back to another registered factory, while map, navigation and
 * sync lookups throw.
 */
package engine

import android.content.Context
import android.view.ViewGroup
import android.view.ViewStub
import com.briletia.driver.map.bean.camera.T3CameraPosition
import com.briletia.driver.map.location.FenceClient
import com.briletia.driver.map.location.LocationService
import com.briletia.driver.map.location.LocationSource
import com.briletia.driver.map.map.MapView2
import com.briletia.driver.map.navi.NaviEngine
import com.briletia.driver.map.navi.NaviEventController
import com.briletia.driver.map.navi.T3AbsNaviView
import com.briletia.driver.map.sctx.SctxService
import com.briletia.driver.map.utils.Logger

object MapEngineRegistry {
    // 地图/导航引擎厂商类型
    var mapEngineType: Int = 2
    /**
     * Default key for every navigation engine and navi view method when no engineType is passed;
     * it is set separately from mapEngineType.
     */
    var naviEngineType: Int = 2
    // 定位引擎厂商类型
    var locEngineType: Int = 2
    // 围栏引擎厂商类型
    var fenceEngineType: Int = 2

    // 地图工厂
    private val mapFactories = HashMap<Int, MapEngine>()
    // 定位服务工厂
    private val locServices = HashMap<Int, LocationFactory>()
    // 围栏服务工厂
    private val fenceServices = HashMap<Int, LocatorFactory>()
    // 地图服务工厂
    private val mapServices = HashMap<Int, MapViewFactory>()
    // 导航服务工厂
    private val naviServices = HashMap<Int, NaviFactory>()
    // 同步服务工厂
    private val syncServices = HashMap<Int, SyncManagerFactory>()

    /**
     * Only engines already in mapFactories are started, so registerFactory must run first; an
     * engine registered after this call is not initialized here. Logger debug mode is set only
     * after every engine's initEngine returns.
     */
    fun initFactories(context: Context, experiment: Boolean, isDebug: Boolean) {
        // 初始化地图SDK
        mapFactories.values.forEach { configuration ->
            configuration.initEngine(context.applicationContext, experiment, isDebug)
        }
        // 初始化日志
        Logger.setDebugEnabled(isDebug)
    }

    /**
     * Registering the same type again replaces its MapEngine and any factory it returns, but a
     * factory the new engine returns null for keeps the old entry.
     */
    fun registerFactory(mapFactory: MapEngine) {
        val engine = mapFactory.engineType
        // 注册定位服务工厂
        mapFactory.createLocationFactory()?.let { locServices[engine] = it }
        // 注册围栏服务工厂
        mapFactory.createLocator()?.let { fenceServices[engine] = it }
        // 注册地图服务工厂
        mapFactory.createMapViewFactory()?.let { mapServices[engine] = it }
        // 注册导航服务工厂
        mapFactory.createNaviFactory()?.let { naviServices[engine] = it }
        // 注册同步服务工厂
        mapFactory.createSyncManagerFactory()?.let { syncServices[engine] = it }
        // 注册地图工厂
        mapFactories[engine] = mapFactory
    }

    fun createSyncManager(engineType: Int, syncCallback: SctxService.SyncCallback? = null): SctxService {
        // engineType has no default here; a type with no sync factory throws NullPointerException.
        return syncServices[engineType]!!.createDriverSyncManager(syncCallback)
    }

    /**
     * A null engineType uses mapEngineType.
     */
    fun getDeviceId(context: Context, engineType: Int? = null): String? {
        // Returns null when no engine is registered under the chosen key.
        return mapFactories[engineType ?: mapEngineType]?.getDeviceId2(context = context)
    }

    fun createFenceService(context: Context, engineType: Int? = null): FenceClient {
        val key = engineType ?: fenceEngineType
        // HashMap iteration order decides which factory first() picks; if no fence factory exists
        // at all, first() throws NoSuchElementException. Example: with key 2 and a factory only
        // under 3, the type 3 factory is used.
        val factory = fenceServices[key] ?: fenceServices.values.first()
        return factory.createLocator(context)
    }

    fun createLocService(context: Context, engineType: Int? = null): LocationService {
        val key = engineType ?: locEngineType
        // Same fallback as the fence lookup; createLocService and createLocationClient use one
        // factory but ask it for different objects.
        val factory = locServices[key] ?: locServices.values.first()
        return factory.createLocationClient(context)
    }
    
    fun createLocationClient(context: Context, engineType: Int? = null): LocationSource {
        val key = engineType ?: locEngineType
        val factory = locServices[key] ?: locServices.values.first()
        return factory.createLocationTracker(context)
    }

    fun createMapView(
        context: Context,
        cameraPosition: T3CameraPosition? = null,
        engineType: Int? = null
    ): MapView2 {
        val key = engineType ?: mapEngineType
        // No fallback, so a missing key throws NullPointerException. Example: mapEngineType starts
        // at 2, so if only an engine of type 3 is registered, callers must pass 3 or set
        // mapEngineType.
        val factory = mapServices[key]!!
        return factory.createMapView(context, cameraPosition)
    }

    fun createNaviEngine(context: Context, primary: Boolean = false, engineType: Int? = null):NaviEngine {
        val key = engineType ?: naviEngineType
        val factory = naviServices[key]!!
        val naviEngine = factory.createNaviEngine(context)
        // Only a primary engine is handed to NaviEventController; other engines are just returned.
        if (primary) NaviEventController.setNaviEngine(naviEngine)
        return naviEngine
    }

    fun createNaviView(context: Context, engineType: Int? = null): T3AbsNaviView {
        val key = engineType ?: naviEngineType
        val factory = naviServices[key]!!
        return factory.createNaviView(context)
    }

    fun createStandaloneNaviView(context: Context, engineType: Int? = null): T3AbsNaviView {
        val key = engineType ?: naviEngineType
        val factory = naviServices[key]!!
        // Uses the factory's sctx builder rather than createNaviView.
        return factory.createSctxNaviView(context)
    }

    fun createMapViewFromStub(
        mapStub: ViewStub,
        cameraPosition: T3CameraPosition? = null,
        engineType: Int? = null
    ): MapView2 {
        // The factory replaces the stub inside its parent, so the stub must still be attached to a
        // ViewGroup.
        val key = engineType ?: mapEngineType
        val parent = mapStub.parent
        if (parent is ViewGroup) {
            val factory = mapServices[key]!!
            return factory.inflateMapView(mapStub, cameraPosition)
        }
        val factory = mapServices[key]!!
        return factory.inflateMapView(mapStub, cameraPosition)
    }

    fun createNaviViewFromStubs(
        mapStub: ViewStub,
        naviStub: ViewStub,
        engineType: Int? = null
    ): T3AbsNaviView {
        // One key serves both stubs; the factory swaps each stub out of its own parent.
        val key = engineType ?: naviEngineType
        val mapParent = mapStub.parent
        val naviParent = naviStub.parent
        if (mapParent is ViewGroup && naviParent is ViewGroup) {
            val factory = naviServices[key]!!
            return factory.inflateNaviView(mapStub, naviStub)
        }
        val factory = naviServices[key]!!
        return factory.inflateNaviView(mapStub, naviStub)
    }

    fun createNaviViewFromStubsLayered(
        mapStub: ViewStub,
        naviStub: ViewStub,
        engineType: Int? = null
    ) : T3AbsNaviView {
        // Differs from createNaviViewFromStubs only in calling inflateSctxNaviView.
        val key = engineType ?: naviEngineType
        val mapParent = mapStub.parent
        val naviParent = naviStub.parent
        if (mapParent is ViewGroup && naviParent is ViewGroup) {
            val factory = naviServices[key]!!
            return factory.inflateSctxNaviView(mapStub, naviStub)
        }
        val factory = naviServices[key]!!
        return factory.inflateSctxNaviView(mapStub, naviStub)
    }
}
