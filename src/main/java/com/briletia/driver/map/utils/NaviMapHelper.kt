/*
 * Builds AMap navigation display settings from app resources: route overlay options with
 * per-traffic-status colors, two j_2 route configurations, a p_2 traffic style table, and a custom
 * base-map style read from assets. createRouteOverlayOptions takes its segment colors from
 * buildRouteTrafficColors, and applyMapStyle hands the result of loadCustomMapStyle to the map. It
 * also computes a bearing between two points and converts LatLonPoint lists to T3LatLng. The
 * object holds no state, and every call reads colors, drawables and asset files afresh.
 */
package com.briletia.driver.map.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.sctx.j_2
import com.amap.sctx.l_2
import com.amap.sctx.p_2
import com.amap.sctx.r_2
import com.autonavi.ae.maps.CoreEyrieColor
import com.autonavi.ae.maps.CoreRoutePassLineColor
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor
import com.autonavi.amap.mapcore.IPoint
import com.autonavi.amap.mapcore.MapProjection
import com.briletia.driver.map.R
import com.briletia.driver.map.bean.T3LatLng

import java.io.IOException
import java.io.InputStream

/**
 * AMap 导航相关帮助类
 *
 * 功能包含：
 * - RouteOverlayOptions/j_2 生成
 * - 交通态（Traffic）颜色配置
 * - 自定义底图样式加载（assets）
 */
object NaviMapHelper {

    /**
     * 计算两点之间的可视化方向角（度）。
     *
     * 思路：
     * - 先把经纬度投影到 IPoint（内部地理坐标），避免直接在 lat/lng 上做平面几何导致方向失真
     * - 再使用 atan2(Δy, Δx) 得到角度，换算为度后加 90
     */
    @JvmStatic
    fun calculateBearing(startPoi: NaviLatLng, secondPoi: NaviLatLng): Float {
        try {
            val startPoint = IPoint()
            val secondPoint = IPoint()
            MapProjection.lonlat2Geo(
                startPoi.longitude,
                startPoi.latitude,
                startPoint
            )
            MapProjection.lonlat2Geo(
                secondPoi.longitude,
                secondPoi.latitude,
                secondPoint
            )

            // Differences are taken as second minus start, so the angle runs from startPoi toward
            // secondPoi; swapping the arguments turns the result by 180 degrees.
            val xInterval = secondPoint.x - startPoint.x
            val yInterval = secondPoint.y - startPoint.y
            val angle = Math.atan2(yInterval.toDouble(), xInterval.toDouble())
            // atan2 gives a value in (-180, 180] degrees, so the result lies in (-90, 270]; for
            // example xInterval 10 and yInterval 0 give 0 + 90 = 90, xInterval 0 and yInterval 10
            // give 90 + 90 = 180, and identical points give atan2(0, 0) = 0, so 90.
            return (angle / Math.PI * 180).toFloat()+90
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from the projection yields 0f, which callers cannot tell apart from a
            // real result of 0 (xInterval 0 with a negative yInterval).
            return 0f
        }
    }

    /**
     * 创建导航路线的基础样式。
     *
     * - turnArrow：是否显示 3D 转向箭头
     * - lineWidth：路线宽度
     * - arrowColor/arrowSideColor：箭头及两侧边框色
     * - routeStatusColor：路况分段颜色
     * - routeGreyColor：已行驶路线（灰态）颜色
     */
    @JvmStatic
    fun createRouteOverlayOptions(context: Context?): RouteOverlayOptions {
        // context must be non-null despite its type: the !! on the traffic-color call throws
        // NullPointerException for null, after the width and arrow settings but before any
        // resource is read.
        val routeOverlayOptions = RouteOverlayOptions()
        routeOverlayOptions.setTurnArrowIs3D(true) // true 转向箭头3D
        routeOverlayOptions.setLineWidth(32f) // 路线宽度
        routeOverlayOptions.setArrowColor(Color.parseColor("#FFFFFF")) // 转向箭头颜色
        // Line width and arrow colors are fixed literals; only the traffic and passed-line colors
        // come from resources.
        routeOverlayOptions.setArrowSideColor(Color.parseColor("#5A9FFA")) // 转向箭头两边颜色

        // 配置分段路况颜色
        routeOverlayOptions.setRouteStatusColor(buildRouteTrafficColors(context!!))

        // 配置已经走过线路颜色（灰色）
        val passColor = CoreRoutePassLineColor()
        // One CoreEyrieColor, made from the erase fill and stroke resources, serves both colorDay
        // and colorNight, so the passed-line color does not change between day and night settings.
        val erase = CoreEyrieColor(
            context.resources.getColor(R.color.color_traffic_erase).toLong(),
            context.resources.getColor(R.color.color_traffic_stroke_erase).toLong()
        )
        passColor.colorDay = erase
        passColor.colorNight = erase
        routeOverlayOptions.setRouteGreyColor(passColor)
        return routeOverlayOptions
    }

    /**
     * 创建 SCTX 使用的路线样式配置。
     */
    @JvmStatic
    fun createSctxRouteOptions(context: Context?, carImg: Bitmap?): j_2 {
        Log.d("wsd", "initSCTXManagerRouteOptions \u53c2\u6570")
        // Compared with createNaviRouteOptions, this config sets the car icon only when carImg is
        // given, leaving the j_2 default otherwise, and additionally calls y0 and M0 but not e.
        val config = j_2()
        config.T0(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place_holder))
            .f(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place_holder))
            .G0(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place_holder))
            .K0(false)
        if (carImg != null) {
            config.b(BitmapDescriptorFactory.fromBitmap(carImg))
        }
        // All sizes here go through ScreenUtils.dp2px with the caller's context, which this method
        // never checks for null.
        config.y0(ScreenUtils.dp2px(context, 32f))


         // The same four dp values (40, 40, 220, 150) go to t0 in createNaviRouteOptions; change
         // both together to keep the two configurations aligned.
         config.t0(
            ScreenUtils.dp2px(context, 40f), ScreenUtils.dp2px(context, 40f),
            ScreenUtils.dp2px(context, 220f), ScreenUtils.dp2px(context, 150f)
         )

        val responseParam = r_2()
        responseParam.g(true)
        responseParam.f(500)
        config.M0(responseParam)
        return config
    }

    /**
     * 创建带车标的路线样式配置。
     *
     * @param carImg 车标图标，传 null 时回落到默认箭头 drawable。
     */
    @JvmStatic
    fun createNaviRouteOptions(context: Context?, carImg: Bitmap?): j_2 {
        val config = j_2()
        // Same fallback as loadBitmap: carImg when non-null, else ic_navi_arrow decoded anew on
        // each call; context!! is evaluated only in that fallback, so a null context with a
        // non-null carImg gets past this line.
        config.b(BitmapDescriptorFactory.fromBitmap(carImg ?: BitmapFactory.decodeResource(context!!.resources,R.drawable.ic_navi_arrow)))
            .T0(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place_holder))
            .f(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place_holder))
            .G0(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place_holder))
            .K0(false)
            .e(true)
        config.t0(
            ScreenUtils.dp2px(context, 40f), ScreenUtils.dp2px(context, 40f),
            ScreenUtils.dp2px(context, 220f), ScreenUtils.dp2px(context, 150f)
        )
        return config
    }

    /**
     * 构建交通态（Traffic）配置列表。
     *
     * 说明：
     * - a：交通状态值
     * - b/c：两组颜色（颜色 + 描边色）
     * - d/e：分别沿用 b/c
     */
    @JvmStatic
    fun buildTrafficStyles(context: Context): List<p_2> {
        // Seven entries in fixed order, status values 1 to 6 and then 0, which reuses the
        // resources of 1; buildRouteTrafficColors holds the same status-to-resource table for
        // CoreRouteTrafficStatusColor, so a color change belongs in both.
        val result: MutableList<p_2> = ArrayList()

        val unknown = p_2()
        unknown.a = 1
        unknown.b = l_2(context.resources.getColor(R.color.color_traffic_unknown), context.resources.getColor(R.color.color_traffic_stroke_unknown))
        unknown.c = l_2(context.resources.getColor(R.color.color_traffic_bak_unknown), context.resources.getColor(R.color.color_traffic_bak_stroke_unknown))
        // d and e receive the same l_2 instances as b and c, not copies, so changing one of those
        // objects after building affects both fields.
        unknown.d = unknown.b
        unknown.e = unknown.c
        result.add(unknown)

        val idle = p_2()
        idle.a = 2
        idle.b = l_2(context.resources.getColor(R.color.color_traffic_fast), context.resources.getColor(R.color.color_traffic_stroke_fast))
        idle.c = l_2(context.resources.getColor(R.color.color_traffic_bak_smooth), context.resources.getColor(R.color.color_traffic_bak_stroke_smooth))
        idle.d = idle.b
        idle.e = idle.c
        result.add(idle)

        val normal = p_2()
        normal.a = 3
        normal.b = l_2(context.resources.getColor(R.color.color_traffic_smooth), context.resources.getColor(R.color.color_traffic_stroke_smooth))
        normal.c = l_2(context.resources.getColor(R.color.color_traffic_bak_smooth), context.resources.getColor(R.color.color_traffic_bak_stroke_smooth))
        normal.d = normal.b
        normal.e = normal.c
        result.add(normal)

        val limp = p_2()
        limp.a = 4
        limp.b = l_2(context.resources.getColor(R.color.color_traffic_slow), context.resources.getColor(R.color.color_traffic_stroke_slow))
        limp.c = l_2(context.resources.getColor(R.color.color_traffic_bak_slow), context.resources.getColor(R.color.color_traffic_bak_stroke_slow))
        limp.d = limp.b
        limp.e = limp.c
        result.add(limp)

        val slow = p_2()
        slow.a = 5
        slow.b = l_2(context.resources.getColor(R.color.color_traffic_very_slow), context.resources.getColor(R.color.color_traffic_stroke_very_slow))
        slow.c = l_2(context.resources.getColor(R.color.color_traffic_bak_very_slow), context.resources.getColor(R.color.color_traffic_bak_stroke_very_slow))
        slow.d = slow.b
        slow.e = slow.c
        result.add(slow)

        val veryLimp = p_2()
        veryLimp.a = 6
        veryLimp.b = l_2(context.resources.getColor(R.color.color_traffic_jam), context.resources.getColor(R.color.color_traffic_stroke_jam))
        veryLimp.c = l_2(context.resources.getColor(R.color.color_traffic_bak_jam), context.resources.getColor(R.color.color_traffic_bak_stroke_jam))
        veryLimp.d = veryLimp.b
        veryLimp.e = veryLimp.c
        result.add(veryLimp)

        val streetSlow = p_2()
        streetSlow.a = 0 // 沿用未知配色
        streetSlow.b = l_2(context.resources.getColor(R.color.color_traffic_unknown), context.resources.getColor(R.color.color_traffic_stroke_unknown))
        streetSlow.c = l_2(context.resources.getColor(R.color.color_traffic_bak_unknown), context.resources.getColor(R.color.color_traffic_bak_stroke_unknown))
        streetSlow.d = streetSlow.b
        streetSlow.e = streetSlow.c
        result.add(streetSlow)

        return result
    }

    /**
     * 加载自定义地图底图样式（assets）。
     *
     * @param localStyleFileName 底图样式数据
     * @param localStyleExtraFileName 底图样式的扩展数据
     *
     * 返回值：
     * - [CustomMapStyleOptions]：用于 AMap.setCustomMapStyle；读取失败时返回 null
     */
    private fun loadCustomMapStyle(
        context: Context,
        localStyleFileName: String,   // e.g. "map_theme/style.data"
        localStyleExtraFileName: String // e.g. "map_theme/style_extra.data"
    ): CustomMapStyleOptions? {
        // Both streams start null so the finally block can close whichever ones were actually
        // opened.
        var fis: InputStream? = null
        var exFis: InputStream? = null
        try {
            fis = context.assets.open(localStyleFileName)
            val b = ByteArray(fis.available())
            fis.read(b)

            // The extra file is opened only after the main one was read; if it is missing, the
            // IOException skips the return, the error is logged under tag AMap, null comes back,
            // and the first stream is still closed in finally.
            exFis = context.assets.open(localStyleExtraFileName)
            val ex = ByteArray(exFis.available())
            exFis.read(ex)

            // Returning from inside try still runs finally, so both streams are closed once their
            // bytes sit in b and ex; the options are given the byte arrays, not the streams.
            return CustomMapStyleOptions().apply {
                setStyleData(b)
                setStyleExtraData(ex)
            }
        } catch (e: IOException) {
            AmapLogger.logError("AMap", e.toString())
        } finally {
            try {
                fis?.close()
                exFis?.close()
            } catch (e: IOException) {
                // ignore
            }
        }
        // Reached only after a caught IOException; other exception types propagate to the caller.
        return null
    }

    /** The car icon: the given bitmap, or the default navigation arrow. */
    @JvmStatic
    fun loadBitmap(context: Context, carImg: Bitmap?): Bitmap =
        carImg ?: BitmapFactory.decodeResource(context.resources, R.drawable.ic_navi_arrow)

    /**
     * 将 AMap 的 LatLonPoint 列表转换为应用内部的 T3LatLng 列表。
     */
    fun toT3LatLngList(polyline: List<LatLonPoint>): List<T3LatLng> {
        // Order is kept, capacity is preset to the input size, and an empty input gives an empty
        // list; only latitude and longitude are copied.
        val polylineLatLonList: MutableList<T3LatLng> = ArrayList(polyline.size) // 坐标序列
        val currentCount = polyline.size
        for (i in 0 until currentCount) {
            polylineLatLonList.add(T3LatLng(polyline[i].latitude, polyline[i].longitude))
        }
        return polylineLatLonList
    }

    /**
     * 构建路线交通态颜色列表。
     *
     * status 映射：
     * - 1：未知
     * - 2：畅通（快）
     * - 3：平稳
     * - 4：缓慢
     * - 5：拥堵
     * - 6：特别拥堵
     * - 0：沿用未知配色
     */
    fun buildRouteTrafficColors(context: Context): List<CoreRouteTrafficStatusColor> {
        // Each status gets one CoreEyrieColor built from a fill and a stroke resource, assigned to
        // both highlightDay and highlightNight, so day and night share colors; only status and the
        // two highlight fields are set on each entry.
        val statusColors: MutableList<CoreRouteTrafficStatusColor> = ArrayList() // 路线路况分段颜色

        val unknown = CoreRouteTrafficStatusColor()
        unknown.status = 1
        val unknownCoreEyrieColor = CoreEyrieColor(
            context.resources.getColor(R.color.color_traffic_unknown).toLong(), context.resources.getColor(R.color.color_traffic_stroke_unknown).toLong()
        )
        unknown.highlightDay = unknownCoreEyrieColor
        unknown.highlightNight = unknownCoreEyrieColor
        statusColors.add(unknown)

        val idle = CoreRouteTrafficStatusColor()
        idle.status = 2
        val idleCoreEyrieColor = CoreEyrieColor(
            context.resources.getColor(R.color.color_traffic_fast).toLong(),
            context.resources.getColor(R.color.color_traffic_stroke_fast).toLong()
        )
        idle.highlightDay = idleCoreEyrieColor
        idle.highlightNight = idleCoreEyrieColor
        statusColors.add(idle)

        val normal = CoreRouteTrafficStatusColor()
        normal.status = 3
        val normalCoreEyrieColor = CoreEyrieColor(
            context.resources.getColor(R.color.color_traffic_smooth).toLong(),
            context.resources.getColor(R.color.color_traffic_stroke_smooth).toLong()
        )
        normal.highlightDay = normalCoreEyrieColor
        normal.highlightNight = normalCoreEyrieColor
        statusColors.add(normal)

        val limp = CoreRouteTrafficStatusColor()
        limp.status = 4
        val limpCoreEyrieColor = CoreEyrieColor(
            context.resources.getColor(R.color.color_traffic_slow).toLong(),
            context.resources.getColor(R.color.color_traffic_stroke_slow).toLong()
        )
        limp.highlightDay = limpCoreEyrieColor
        limp.highlightNight = limpCoreEyrieColor
        statusColors.add(limp)

        val slow = CoreRouteTrafficStatusColor()
        slow.status = 5
        val slowCoreEyrieColor = CoreEyrieColor(
            context.resources.getColor(R.color.color_traffic_very_slow).toLong(),
            context.resources.getColor(R.color.color_traffic_stroke_very_slow).toLong()
        )
        slow.highlightDay = slowCoreEyrieColor
        slow.highlightNight = slowCoreEyrieColor
        statusColors.add(slow)

        val veryLimp = CoreRouteTrafficStatusColor()
        veryLimp.status = 6
        val veryLimpCoreEyrieColor = CoreEyrieColor(
            context.resources.getColor(R.color.color_traffic_jam).toLong(),
            context.resources.getColor(R.color.color_traffic_stroke_jam).toLong()
        )
        veryLimp.highlightDay = veryLimpCoreEyrieColor
        veryLimp.highlightNight = veryLimpCoreEyrieColor
        statusColors.add(veryLimp)

        val streetSlow = CoreRouteTrafficStatusColor()
        // Status 0 uses the same unknown resources as status 1, but through a separate
        // CoreEyrieColor instance.
        streetSlow.status = 0
        val streetSlowCoreEyrieColor = CoreEyrieColor(
            context.resources.getColor(R.color.color_traffic_unknown).toLong(),
            context.resources.getColor(R.color.color_traffic_stroke_unknown).toLong()
        )
        streetSlow.highlightDay = streetSlowCoreEyrieColor
        streetSlow.highlightNight = streetSlowCoreEyrieColor
        statusColors.add(streetSlow)

        // Order is 1 to 6 then 0, matching buildTrafficStyles; createRouteOverlayOptions passes
        // this list straight to setRouteStatusColor.
        return statusColors
    }

    /**
     * 给地图应用自定义底图样式（从 assets 读取）；context 为空时不做处理。
     */
    fun applyMapStyle(context: Context?, aMap: AMap) {
        // Both asset files are read on the calling thread on every call; if loading fails, the
        // null from loadCustomMapStyle is still passed to setCustomMapStyle.
        if (context != null) {
            aMap.setCustomMapStyle(
                NaviMapHelper.loadCustomMapStyle(
                    context,
                    "map_theme/style.data",
                    "map_theme/style_extra.data"
                )
            )
        }
    }
}
