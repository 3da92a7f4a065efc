/*
 * Provides the navigation variant of the AMap platform view. Its a override builds the navigation
 * map view, choosing the standalone factory when params.source is 0, and creates the
 * NaviMethodHandler. d then applies any options to that handler, and e registers the handler for
 * its method IDs.
 */
package com.briletia.map.flutter_bundle.navi

import android.content.Context
import com.amap.flutter.map.AMapPlatformView
import com.amap.flutter.map.LifecycleProvider
import com.amap.flutter.map.MapCreationParams
import com.briletia.driver.map.map.BaseMapView
import com.briletia.map.flutter_bundle.utils.MapLogger
import io.flutter.plugin.common.BinaryMessenger
import engine.MapEngineRegistry

internal class AMapFlutterNaviView(
    channelName: String,
    naviViewOptions: NaviInitParams,
    context: Context,
    binaryMessenger: BinaryMessenger,
    lifecycleProvider: LifecycleProvider
) : AMapPlatformView(channelName, naviViewOptions, context, binaryMessenger, lifecycleProvider) {

    private lateinit var naviController: NaviMethodHandler

    /**
     * d and e use the lateinit naviController set here, so this must run before them; params is
     * cast to NaviInitParams.
     */
    override fun a(context: Context, params: MapCreationParams): BaseMapView {
        MapLogger.logNaviError("AMapFlutterNaviView createMapLifecycle")
        val naviView = if (params.source == 0) {
            MapEngineRegistry.createStandaloneNaviView(context, params.getMapType())
        } else {
            MapEngineRegistry.createNaviView(context, params.getMapType())
        }

        // 设置navi相关参数
        naviController = NaviMethodHandler(methodChannel, (params as NaviInitParams).naviEngines, naviView)
        return naviView
    }

    override fun d(options: MapCreationParams) {
        MapLogger.logNaviError("initMapPlatformView")
        super.d(options)
        // Options are applied only when the NaviInitParams carries them, and only after super.d
        // has run.
        val option = (options as NaviInitParams).options
        option?.let { naviController.applyOptions(it) }
    }

    override fun e() {
        super.e()
        // Each method ID returned by the handler is mapped to it, so calls with those IDs reach
        // naviController.
        for (methodId in naviController.e()) {
            myMethodCallHandlerMap[methodId] = naviController
        }
    }

    override fun f(): Boolean {
        // Always returns false.
        return false
    }
}
