/*
 * Wraps the SCTX navigation engine behind SctxNavigation: initNavi builds the engine once,
 * optionally bound to a view, and configures it, and the other methods pass order data and order
 * states to it. Each state setter records orderState and forwards the same number through d0.
 * Trace locations passed to the pickup and send setters are stored in preLocations, turned into a
 * trace list right away, and consumed once more by the pre-location provider, which then clears
 * them. initNavi must run before any other call because sctxConfig is lateinit, and destroy drops
 * the engine so that later calls do nothing until initNavi runs again.
 */
package com.briletia.driver.map.sctx

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.text.TextUtils
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.NaviLatLng
import com.amap.sctx.SCTXNaviView
import com.amap.sctx.SCTXRelayOrderInfo
import com.amap.sctx.WayPointInfo
import com.amap.sctx.b
import com.amap.sctx.c_2
import com.amap.sctx.trace.SCTXTraceLocation
import com.briletia.driver.map.R
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.order.T3OrderInfo
import com.briletia.driver.map.bean.order.T3PointInfo
import com.briletia.driver.map.bean.order.T3SCTXConfig
import com.briletia.driver.map.navi.GDSCTXNaviView
import com.briletia.driver.map.navi.T3NaviView
import com.briletia.driver.map.utils.AmapLogger
import com.briletia.driver.map.utils.NaviMapHelper

private const val LOG_TAG = "<TM>GD_SCTX"

internal class AmapSctxNavigator(private var syncCallback: SctxNavigation.SyncCallback? = null) : SctxNavigation {

    /**
     * Holds the instance hash code so log lines from different navigator instances can be told
     * apart.
     */
    private val tag: String = "[" + hashCode() + "]"
    private var naviView: T3NaviView? = null
    /**
     * Assigned only in initNavi; configureNavi, buildPreLocations and setSendState read it and
     * throw UninitializedPropertyAccessException if it has not been assigned yet.
     */
    private lateinit var sctxConfig: T3SCTXConfig
    /**
     * Stays true until initNavi runs; setRelayOrder reads it to decide whether to switch to the
     * send state first.
     */
    private var hasNaviView = true

    private var appContext: Context? = null

    /**
     * Null before initNavi and after destroy; every use goes through ?. so calls then do nothing.
     */
    private var naviEngine: c_2? = null

    /**
     * Written by setPickupState and setSendState, read by buildTraceLocations, and reset to null
     * by buildPreLocations after a single use.
     */
    private var preLocations: List<Location>? = null

    /**
     * Holds 0 at start and after destroy, 1 for pickup or pooling, 2 for waiting, 3 for send, and
     * 4 for cancel or finish.
     */
    private var orderState = 0


    private val errorListener = object : SctxRouteCallbackAdapter() {
        override fun onError(errorCode: Int, errorMsg: String?) {
            super.onError(errorCode, errorMsg)
            // A zero code goes only to the adapter's own handler; only nonzero codes reach
            // syncCallback.
            if (errorCode != 0) {
                syncCallback?.onDriverRouteEvent(errorCode)
            }
        }
    }

    /**
     * Readiness is checked first so GPS is only started when it is not already ready; the cancel
     * and finish setters skip this.
     */
    private fun startGpsIfNeeded() {
        if (!AMapNavi.getInstance(appContext).isGpsReady()) {
            AMapNavi.getInstance(appContext).startGPS()
        }
    }

    /**
     * Runs once, right after the engine is created in initNavi; there both navigator and
     * sctxConfig are the same object, so mixing them reads one config.
     */
    private fun configureNavi(context: Context, navigator: T3SCTXConfig) {
        naviEngine?.e0(true)
        naviEngine?.z(200)
        naviEngine?.B(true)
        naviEngine?.p0(false)
        //设置线路优选
        naviEngine?.S(navigator.multiRouteNavi)
        naviEngine?.X(true)
        naviEngine?.v(true)
        naviEngine?.O(EmptyInfoWindowAdapter())

        // Passes 1 when showTransportRouteWhenOnBoard is true, otherwise 2.
        naviEngine?.r0(if (sctxConfig.showTransportRouteWhenOnBoard) 1 else 2)
        naviEngine?.H(errorListener)
        // Sets the pickup interval; setSendState later replaces it with locUploadIntervalTrans.
        naviEngine?.F(sctxConfig.locUploadIntervalPickup)
        //设置前序点计算回调
        naviEngine?.n0(preLocationProvider)

        //模式为模拟
        if (sctxConfig.enableEmulator) {
            naviEngine?.T(2)
        } else {
            //模式为真实
            naviEngine?.T(1)
        }
        val isDebug = sctxConfig.debugMode
        // The same debug flag is passed for both arguments of the static call.
        c_2.y(isDebug, isDebug)
        AmapLogger.logInfo(LOG_TAG, "初始化司乘同显. deviceId:" + AMapNavi.getDeviceId(context))
    }


    /**
     * An empty name falls back to "point", and target points drop poiId, so a waypoint named ""
     * becomes Poi("point", latLng, null).
     */
    private fun toPoi(navigator: T3Poi, isTargetPoint: Boolean = false): Poi {
        return Poi(
            if (TextUtils.isEmpty(navigator.name)) "point" else navigator.name,
            LatLng(navigator.coordinate.latitude, navigator.coordinate.longitude),
            if (isTargetPoint) null else navigator.poiId
        )
    }

    // 构建算路所用的前序点，用后清空
    private fun buildPreLocations(): ArrayList<NaviLatLng>? {
        // Captured only to pick the log label: 1 prints the pickup text, any other value prints
        // the send text.
        val current = orderState
        var preLocList: ArrayList<NaviLatLng>? = null
        if (sctxConfig.preLocationEnabled) {
            val preLocations = preLocations
            if (preLocations != null && preLocations.isNotEmpty()) {
                val now = System.currentTimeMillis()
                // Only the last point's age is checked: if it was recorded 2500 ms ago the list is
                // rejected, at 1500 ms it is kept.
                if (now - preLocations.last().time > 2 * 1000) {
                    //前序点时间延迟太高，不使用
                    AmapLogger.logInfo(LOG_TAG, "前序点更新延迟，不使用")
                } else if (!"gps".equals(preLocations.last().provider, ignoreCase = true)) {
                    //前序点不是GPS点
                    AmapLogger.logInfo(LOG_TAG, "前序末点非GPS点，不使用")
                } else {
                    // Only latitude and longitude are copied; speed, bearing and time are dropped.
                    preLocList = ArrayList()
                    for (l in preLocations) {
                        preLocList.add(NaviLatLng(l.latitude, l.longitude))
                    }
                    AmapLogger.logInfo(LOG_TAG, "准备" + (if (current == 1) "接乘" else "送乘") + "算路，获取前序点(" + preLocList.size + ')')
                }
            } else {
                AmapLogger.logInfo(LOG_TAG, "未使用前序点导航")
            }
        } else {
            AmapLogger.logInfo(LOG_TAG, "未使用前序点导航")
        }
        // Cleared on every path, including rejections, so a second call returns null unless a
        // state setter has stored new points.
        preLocations = null
        return preLocList
    }


    /**
     * Registered with n0 in configureNavi; each call runs buildPreLocations and so consumes the
     * stored points.
     */
    private val preLocationProvider = c_2.h_2 { buildPreLocations() }

    override fun setRouteListener(routeLocationListener: RouteLocationCallback?) {
        if (routeLocationListener == null) {
            naviEngine?.J(false, null)
        } else {
            // The wrapper converts engine LatLng callbacks into T3LatLng for the caller; a null
            // listener is passed on as false with no listener.
            naviEngine?.J(true, PickupLocationListener(routeLocationListener))
        }
    }


    private fun buildTraceLocations(): MutableList<SCTXTraceLocation>? {
        val preLocations = this.preLocations
        // Fewer than three points returns null, so two stored locations produce no trace list.
        if (preLocations == null || preLocations.isEmpty() || preLocations.size < 3) {
            return null
        }
        val traces = ArrayList<SCTXTraceLocation>(preLocations.size)
        for (location in preLocations) {
            val trace = SCTXTraceLocation()
            trace.k(LatLng(location.latitude, location.longitude))
            // Location.speed is in metres per second, so 10 m/s becomes 36.0 km/h.
            trace.l(location.speed * 3.6)
            trace.g(location.accuracy)
            trace.h(location.bearing)
            trace.i(location.altitude)
            trace.j(location.time)
            traces.add(trace)
        }
        return traces
    }

    override fun setPickupState(traceLocation: List<Location>?) {
        AmapLogger.logInfo(LOG_TAG, "设置接乘状态 orderState=$orderState, hashCode=$tag")
        startGpsIfNeeded()
        preLocations = traceLocation
        naviEngine?.N(buildTraceLocations())
        // Entering pickup again calls q(), the same call as resumeNavigation, instead of
        // re-sending state 1.
        if (orderState == 1) {
            naviEngine?.q()
        } else {
            orderState = 1
            naviEngine?.d0(1)
        }
    }

    override fun setWaitingCustomerState() {
        AmapLogger.logInfo(LOG_TAG, "设置等客状态, hashCode=$tag")
        startGpsIfNeeded()
        orderState = 2
        naviEngine?.d0(2)
    }

    override fun setSendState(traceLocation: List<Location>?) {
        AmapLogger.logInfo(LOG_TAG, "设置送乘状态 orderState=$orderState, hashCode=$tag")
        startGpsIfNeeded()
        preLocations = traceLocation

        // Set before the traces are built; unlike pickup, d0(3) is sent on every call.
        orderState = 3
        naviEngine?.N(buildTraceLocations())

        naviEngine?.F(sctxConfig.locUploadIntervalTrans)
        naviEngine?.d0(3)
    }

    override fun setCancelState() {
        AmapLogger.logInfo(LOG_TAG, "设置取消状态, hashCode=$tag")
        orderState = 4
        naviEngine?.d0(4)
    }

    /**
     * Finish and cancel both map to state 4.
     */
    override fun setFinishState() {
        AmapLogger.logInfo(LOG_TAG, "设置完成状态, hashCode=$tag")
        orderState = 4
        naviEngine?.d0(4)
    }

    /**
     * Waypoints are built as target points and lose poiId, while start keeps its poiId; dest may
     * be null.
     */
    override fun setNormalOrder(orderInfo: T3OrderInfo) {
        val points = ArrayList<Poi>()

        orderInfo.waypoints?.forEach {
            points.add(toPoi(it, true))
        }

        val start = toPoi(orderInfo.start)
        val dest = orderInfo.dest?.let { toPoi(it) }
        try {
            val sctxOrder = com.amap.sctx.e_2(0, orderInfo.sctxId)
            if (orderInfo.fromGD) {
                sctxOrder.h(true)
            }
            naviEngine?.c0(sctxOrder, start, dest, points)
            AmapLogger.logInfo(LOG_TAG, "设置普通订单 $orderInfo, hashCode=$tag")
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is printed and rethrown, so the caller must handle it.
            throw e
        }
    }

    override fun setRelayOrder(relayOrderId: String, start: T3Poi) {
        val relayOrderInfo = SCTXRelayOrderInfo(relayOrderId, LatLng(start.coordinate.latitude, start.coordinate.longitude))
        try {
            // Without a view, setSendState(null) runs first: orderState becomes 3, the transport
            // upload interval is applied and preLocations is cleared.
            if (!hasNaviView) {
                setSendState(null)
            }
            naviEngine?.i0(relayOrderInfo)
            AmapLogger.logInfo(LOG_TAG, "设置接力单状态 relayOrderId=$relayOrderId, hashCode=$tag")
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    override fun removeRelayOrder() {
        try {
            naviEngine?.h()
            AmapLogger.logInfo(LOG_TAG, "移除接力单信息, hashCode=$tag")
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    override fun getMapType(): Int {
        return 2
    }

    override fun resumeNavigation() {
        naviEngine?.q()
    }

    /**
     * pointType 1 maps to 0 and any other value to 1; every point gets the placeholder icon.
     */
    override fun setPoolingOrder(mainOrderId: String, pointList: MutableList<T3PointInfo>) {
        try {
            val sctxOrder = com.amap.sctx.e_2(1, mainOrderId)
            naviEngine?.Z(sctxOrder)

            val wayPoints = ArrayList<WayPointInfo>(pointList.size)
            for (pt in pointList) {
                val point = WayPointInfo(
                    if (pt.pointType == 1) 0 else 1, pt.orderId,
                    LatLng(pt.point.coordinate.latitude, pt.point.coordinate.longitude))
                val style = WayPointInfo.Style()
                    .f(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place_holder))
                    .e(0.5f, 1.0f)
                point.f(style)
                wayPoints.add(point)
            }
            //绘制途经点
            naviEngine?.q0(wayPoints)
            naviEngine?.d0(1)
            // Set only after q0 and d0 succeed; any exception is swallowed, leaving orderState
            // unchanged. GPS is not started here.
            orderState = 1
            AmapLogger.logInfo(LOG_TAG, "设置拼车单 $mainOrderId, hashCode=$tag")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Config and view are replaced on every call, but the engine is built and configured only the
     * first time; later calls only rebind a GDSCTXNaviView through k0.
     */
    override fun initNavi(context: Context, config: T3SCTXConfig, naviView: T3NaviView?) {
        this.appContext = context.applicationContext
        sctxConfig = config
        hasNaviView = naviView != null
        this.naviView = naviView

        val gdNaviView = if (naviView is GDSCTXNaviView) {
            // Other T3NaviView types give no engine view even though hasNaviView is true; a
            // hostView that is not an SCTXNaviView throws ClassCastException.
            naviView.hostView as SCTXNaviView
        } else null

        if (naviEngine == null) {
            var carIcon: Bitmap? = null
            // A resource id of 0 means no car icon, and null is passed on.
            if (sctxConfig.carResId != 0) {
                carIcon = BitmapFactory.decodeResource(context.resources, sctxConfig.carResId)
            }
            val navi = NaviMapHelper.createSctxRouteOptions(context, carIcon)
            //SDK所需参数
            val mOptions = com.amap.sctx.i_2()
            mOptions.j(2)
            mOptions.g(true)
            mOptions.h(true)
            navi.B0(1)

            // The two constructors take the view and the route options in different argument
            // positions.
            naviEngine = gdNaviView?.let {
                //传递naviview
                c_2(context.applicationContext, navi, it, mOptions, privacyListener)
            } ?: run {
                //不传递naviview
                c_2(context.applicationContext, null, navi, mOptions, privacyListener)
            }

            configureNavi(context, sctxConfig)
            //开启路口红绿灯推送
            AMapNavi.getInstance(context).setIsOpenTrafficLight("TLTRUE")
            AmapLogger.logInfo(LOG_TAG, "初始化高德司乘同显, hashCode=$tag")
        } else {
            gdNaviView?.let {
                AmapLogger.logInfo(LOG_TAG, "设置高德司乘同显导航视图, hashCode=$tag")
                naviEngine?.k0(it)
            }
        }
    }

    override fun destroy(destroyNavi: Boolean) {
        AmapLogger.logInfo(LOG_TAG, "销毁高德司乘同显, hashCode=$tag")

        // A null view counts as not destroyed, so the location manager is then occupied rather
        // than released.
        val isDestroy = naviView?.isDestroyed() ?: false
        if (destroyNavi && isDestroy) {
            AMapNavi.releaseLocManager()
        } else {
            AMapNavi.occupyLocManager()
        }
        // The view is detached before i() runs, and the engine is nulled so a later initNavi
        // builds a fresh one.
        naviEngine?.k0(null)
        naviEngine?.i()
        naviEngine = null
        orderState = 0
    }

    override fun updateLocation(location: T3LatLng) {
        naviEngine?.r(LatLng(location.latitude, location.longitude))
    }


    /**
     * Installed through O in configureNavi; both methods return null for every marker.
     */
    private class EmptyInfoWindowAdapter : AMap.InfoWindowAdapter {
        override fun getInfoWindow(p0: Marker?): View? {
            return null
        }

        override fun getInfoContents(p0: Marker?): View? {
            return null
        }
    }

    /**
     * Only logs the privacy result; a property initializer, so it exists before initNavi passes it
     * to the constructor.
     */
    private val privacyListener = com.amap.sctx.a_2 { privacyShowed ->
        if (!privacyShowed) {
            AmapLogger.logInfo(LOG_TAG, "隐私声明未通过，请求通过SCTXConfig.updatePrivacyShow和SCTXConfig.updatePrivacyAgree方法进行设置")
        } else {
            AmapLogger.logInfo(LOG_TAG, "隐私声明通过")
        }
    }

    private class PickupLocationListener(private val routeLocationListener: RouteLocationCallback) : c_2.f_2 {

        override fun a(location: LatLng?) {
            location?.let {
                // Null locations are ignored; others are forwarded with the constant 2 as the
                // second argument.
                routeLocationListener.onLocationUpdated(T3LatLng(location.latitude, location.longitude), 2)
            }
        }

        /**
         * Entries are only logged at debug level; nothing reaches routeLocationListener.
         */
        override fun b(locations: MutableList<b>?) {
            if (locations != null) {
                for (subOrder in locations!!) {
                    AmapLogger.logDebug(LOG_TAG, "拼车乘客位置，SubOrderId ：" + subOrder?.b() + ", Location ：" + subOrder?.a())
                }
            }
        }
    }
}
