/*
 * Provides the Tencent map engine, registered under engine type 3. It supplies navigation,
 * location, map-view and sync factories, but no fence factory. initEngine starts the map SDK and
 * the navigator. The navigator is built from a map options object, a service URL config, a
 * location config and a device id. After that the navigator is initialized and started.
 */
package engine

import android.content.Context
import android.os.Build
import com.tencent.map.lssupport.bean.TLSConfigPreference
import com.tencent.map.lssupport.utils.DeviceUtils
import com.tencent.navix.api.NavigatorConfig
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.core.view.NavigatorMapView
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.model.MapViewType

class TencentEngineFactory : MapEngine {
    /**
     * Because this returns null, registerFactory stores no fence factory under 3, so
     * createFenceService for that type falls back to another registered fence factory or throws if
     * there is none.
     */
    override fun createLocator(): LocatorFactory? {
        return null
    }

    override fun getDeviceId2(context: Context): String {
        return DeviceUtils.getDeviceId(context.applicationContext)
    }

    override fun createNaviFactory(): NaviFactory {
        return TencentNaviFactory()
    }

    override fun createLocationFactory(): LocationFactory {
        return TencentLocationFactory()
    }

    /**
     * Called by MapEngineRegistry.initFactories. experiment switches the navigator config into
     * experiment mode and also chooses the map view type below.
     */
    override fun initEngine(applicationContext: Context, experiment: Boolean, isDebug: Boolean) {
        TencentMapInitializer.setAgreePrivacy(applicationContext, true)
        TencentMapInitializer.start(applicationContext)
        // The same value getDeviceId2 returns, so the registry's device id matches the one given
        // to the navigator.
        val deviceID = DeviceUtils.getDeviceId(applicationContext)
        val position =
            "t3_txmapsdk_service_protocol.json"
        val options = NavigatorConfig.MapOptions.builder()
            .setServiceProtocol(-1, position)
            .build()
        val builder = NavigatorConfig.ServiceConfig.builder()
            .setAuthenticationUrl("https://apikey.map.tencent.com/mkey/index.php/mkey/check")
            .setDriveRouteUrl("https://sdkgw.map.tencent.com/nav/route")
            .setDriveTrafficUrl("https://sdkgw.map.tencent.com/nav/traffic")
            .setUploadLocationUrl("https://sdkgw.map.tencent.com/nav/trackupload")
            .setActionUrl("https://sdkgw.map.tencent.com/nav/actionupload")
            .setTollStationUrl("https://sdkgw.map.tencent.com/nav/etctoll")
            .setWalkRoutUrl("https://sdkgw.map.tencent.com/nav/walk")
            .setEnlargedMapUrl("https://mvectors.map.tencent.com")
            .setTrafficLightUrl("https://sdkgw.map.tencent.com/nav/traffic/light_sync")
            .build()
        // Privacy consent is declared true here on its own; PrivacyState is only updated at the
        // very end.
        val zyConfig = NavigatorConfig.builder()
            .setUserAgreedPrivacy(true)
            .setDeviceId(deviceID)
            .setDeviceModel(Build.MODEL)
            .setDeveloperKey("YOUR_TENCENT_MAP_KEY")
            .setServiceConfig(builder)
            .setLocationConfig(
                NavigatorConfig.LocationConfig.builder()
                    .setLocationServiceConfig(-1, "android_loc_protocol_t3.json")
                    .build()
            )
            .setMapOptions(options)
            .experiment()
            .setUseSharedMap(false)
            .build()
        // The navigator is given its config before it is started; both happen on every initEngine
        // call.
        val zy = NavigatorZygote.with(applicationContext)
        zy.init(zyConfig)
        zy.start()
        TLSConfigPreference.initGlobal(applicationContext)
        // Set on an options object reached through the class, so it is shared by NavigatorMapView
        // rather than tied to one view.
        NavigatorMapView.sOptions.setMapViewType(if (experiment) MapViewType.TextureView else MapViewType.SurfaceView)
        // Reached only if every SDK call above returns; if one throws, the flag stays false.
        PrivacyState.setAgreedPrivacy(true)
    }

    override fun createSyncManagerFactory(): SyncManagerFactory {
        return TencentSyncFactory()
    }

    override fun createMapViewFactory(): MapViewFactory {
        return TextureMapFactory()
    }

    /**
     * Key for every factory this engine supplies in MapEngineRegistry.
     */
    override val engineType: Int
        get() = 3
}
