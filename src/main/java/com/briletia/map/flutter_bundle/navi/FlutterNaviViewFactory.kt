/*
 * Builds the native navigation platform view for each Flutter view request. It stores the screen
 * density in ParamUtils, then builds a per-view channel name from the optional "channelName"
 * parameter and the view id. The creation parameters are parsed into a NaviViewParamsParser that
 * holds the engine map, and the result goes to AMapFlutterNaviView along with the messenger and
 * lifecycle provider.
 */
package com.briletia.map.flutter_bundle.navi

import android.content.Context
import com.amap.flutter.map.a_2
import com.amap.flutter.map.c_2
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import maputil.NaviLogger
import maputil.ParamUtils

class FlutterNaviViewFactory constructor(
    private val naviEngineList: Map<Long, FlutterNaviEngineManager>,
    private val binaryMessenger: BinaryMessenger,
    private val lifecycleProvider: c_2
) : a_2(binaryMessenger, lifecycleProvider) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        ParamUtils.density = context.resources.displayMetrics.density

        // 接受flutter端传递的过来的参数
        val creationParams = args as Map<String, Any>

        // 获取viewId的名称，默认是“map_flutter_sctx_view_”
        var channelNamePre = try {
            creationParams["channelName"] as? String
        } catch (t: Throwable) {
            NaviLogger.log(t.message)
            null
        }

        // A missing or empty name falls back to the default prefix, and a given name gets an
        // underscore appended, so "route" with viewId 3 gives "route_3" and no name gives
        // "map_flutter_sctx_view_3".
        if (channelNamePre.isNullOrEmpty()) {
            channelNamePre = "map_flutter_sctx_view_"
        } else {
            channelNamePre += "_"
        }
        val channelName = "${channelNamePre}$viewId"
        NaviLogger.log("AMapFlutterNaviView created $channelName")
        val mapParams = NaviViewParamsParser(naviEngineList)
        mapParams.j(creationParams)
        return AMapFlutterNaviView(channelName, mapParams, context, binaryMessenger, lifecycleProvider)
    }
}
