/*
 * Builds the navigation platform view for each Flutter view id. It records the screen density,
 * derives a per-view channel name, parses the creation arguments into NaviInitParams and hands all
 * of it to AMapFlutterNaviView.
 */
package com.briletia.map.flutter_bundle.navi

import android.content.Context
import com.amap.flutter.map.a_2
import com.amap.flutter.map.LifecycleProvider
import utils.Logger
import utils.ParamConverter
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

/**
 * 自定义视图工厂
 *
 */
class NaviViewFactory(
    private val naviEngines: Map<Long, FlutterNaviEngineManager>,
    private val binaryMessenger: BinaryMessenger,
    private val lifecycleProvider: LifecycleProvider,
) : a_2(binaryMessenger, lifecycleProvider) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        //根据屏幕密度，初始化dp-px转换参数
        ParamConverter.density = context.resources.displayMetrics.density
        val creationParams = args as Map<String, Any>
        var channelName: String? = null
        try {
            channelName = creationParams.get("channelName") as? String
        } catch (e: Throwable) {
            Logger.log(e.message)
        }
        // The view id keeps channel names distinct: "route" with view 3 gives "route_3", and a
        // missing or empty name gives "map_flutter_sctx_view_3".
        channelName = if (!channelName.isNullOrEmpty()) {
            channelName + "_" + viewId
        } else {
            "map_flutter_sctx_view_$viewId"
        }
        //创建自定义view
        Logger.log("AMapFlutterNaviView created $channelName")
        // Parsing runs before the view is built, so the view receives options already filled.
        val initParams = NaviInitParams(naviEngines).apply {
            applyParams(creationParams)
        }
        return AMapFlutterNaviView(
            channelName,
            initParams,
            context,
            binaryMessenger,
            lifecycleProvider
        )
    }
}
