/*
 * Implements SctxService around one c_2 controller built in initNavi. initNavi creates it with or
 * without a host SCTXNaviView, then applyNaviConfig pushes settings and registers routeListener.
 * The order setters convert T3 beans to AMap types and hand them over. The state setters record
 * orderState and pass the matching number to d0. Every controller call goes through navi?., so
 * those calls are skipped before initNavi and after destroy. Nonzero error codes reach
 * syncCallback.onDriverRouteEvent, and RouteCallbackAdapter relays positions to a
 * LocationListener2.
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
import com.amap.sctx.SCTXNaviView
import com.amap.sctx.SCTXRelayOrderInfo
import com.amap.sctx.WayPointInfo
import com.amap.sctx.a_2
import com.amap.sctx.b_2
import com.amap.sctx.c_2
import com.amap.sctx.e_2
import com.amap.sctx.h_2
import com.briletia.driver.map.R
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.order.T3OrderInfo
import com.briletia.driver.map.bean.order.T3PointInfo
import com.briletia.driver.map.bean.order.T3SCTXConfig
import com.briletia.driver.map.navi.GDSCTXNaviView
import com.briletia.driver.map.navi.T3NaviView
import com.briletia.driver.map.utils.NaviMapHelper
import com.briletia.driver.map.utils.Logger

class SctxServiceImpl(private val syncCallback: SctxService.SyncCallback? = null) :
    SctxService {
    private var appContext: Context? = null
    /**
     * Last number this class sent to d0: 1 after setPoolOrder or pickup, 2 waiting, 3 transport, 4
     * finished or cancelled, and 0 after destroy. setPickupState reads it.
     */
    private var orderState = 0
    /**
     * Set by initNavi from whether any view was passed, and read by setRelayOrder.
     */
    private var hasNaviView = true
    /**
     * Hands the boolean the controller reports to logPrivacyState, which only logs it.
     */
    private val privacyCallback: a_2 = a_2 { agreed -> logPrivacyState(agreed) }
    /**
     * Identifies this instance in the order and state log lines, so two instances' logs can be
     * told apart.
     */
    private val hashTag = "[" + hashCode() + "]"
    /**
     * Reading this before initNavi throws. setTransportState reads it only as an argument of a ?.
     * call, which is not evaluated while navi is null.
     */
    private lateinit var sctxConfig: T3SCTXConfig

    private var navi: c_2? = null

    /**
     * Keeps the base logging and also forwards nonzero error codes to syncCallback.
     * applyNaviConfig registers it with H.
     */
    private val routeListener: SctxRouteListener = object : SctxRouteListener() {
        override fun onError(i: Int, msg: String?) {
            super.onError(i, msg)
            if (i != 0) {
                syncCallback?.onDriverRouteEvent(i)
            }
        }
    }


    override fun setRelayOrder(relayOrderId: String, start: T3Poi) {
        val relayOrderInfo =
            SCTXRelayOrderInfo(
                relayOrderId,
                LatLng(start.coordinate.latitude, start.coordinate.longitude)
            )
        try {
            // With no view, the controller is first moved to state 3 through setTransportState,
            // which also starts GPS.
            if (!hasNaviView) {
                setTransportState(null)
            }
            navi?.i0(relayOrderInfo)
            Logger.logInfo(
                "<TM>GD_SCTX",
                "设置接力单状态 relayOrderId=$relayOrderId, hashCode=$hashTag"
            )
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    override fun setCancelState() {
        Logger.logInfo("<TM>GD_SCTX", "设置取消状态, hashCode=$hashTag")
        // Cancelled and finished both end in state 4, and the two methods differ only in their log
        // text.
        orderState = 4
        navi?.d0(4)
    }

    override fun setFinishedState() {
        Logger.logInfo("<TM>GD_SCTX", "设置完成状态, hashCode=$hashTag")
        orderState = 4
        navi?.d0(4)
    }

    override fun setPoolOrder(mainOrderId: String, pointList: List<T3PointInfo>) {
        try {
            val order = e_2(1, mainOrderId)
            navi?.Z(order)
            val sctxOrders: MutableList<WayPointInfo> = ArrayList<WayPointInfo>(pointList.size)

            for (t3pointInfo in pointList) {
                // pointType 1 maps to 0 and any other value to 1; for example, 2 becomes 1.
                val wayPointInfo = WayPointInfo(
                    if (t3pointInfo.pointType == 1) 0 else 1,
                    t3pointInfo.orderId,
                    LatLng(t3pointInfo.point.coordinate.latitude, t3pointInfo.point.coordinate.longitude)
                )

                // A new Style is built for each point from the placeholder drawable.
                val icon = WayPointInfo.Style()
                    .f(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_place_holder))
                    .e(0.5f, 1f)
                wayPointInfo.f(icon)
                sctxOrders.add(wayPointInfo)
            }
            // If any step throws, the exception is printed and orderState keeps its old value.
            navi?.q0(sctxOrders)
            navi?.d0(1)
            orderState = 1
            Logger.logInfo("<TM>GD_SCTX", "设置拼车单 $mainOrderId, hashCode=$hashTag")
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }

    override fun destroy(destroyNavi: Boolean) {
        Logger.logInfo("<TM>GD_SCTX", "销毁高德司乘同显, hashCode=$hashTag")
        // Either way the controller is torn down and navi cleared, so controller calls are skipped
        // until initNavi builds a new one.
        if (destroyNavi) {
            AMapNavi.releaseLocManager()
        } else {
            AMapNavi.occupyLocManager()
        }
        val controller = navi
        controller?.i()
        navi = null
        orderState = 0
    }

    override fun setRouteCallback(callback: LocationListener2?) {
        // A null callback switches J off with null, and any other callback is wrapped in
        // RouteCallbackAdapter.
        if (callback == null) {
            navi?.J(false, null)
        } else {
            navi?.J(true, RouteCallbackAdapter(callback))
        }
    }

    override fun setPickupState(preLocation: List<Location>?) {
        Logger.logInfo(
            "<TM>GD_SCTX",
            "设置接乘状态 orderState=$orderState, hashCode=$hashTag"
        )
        startGps()
        // In state 1, as after setPoolOrder, only q is called instead of resending 1. q is the
        // same call resumeNavi makes.
        if (orderState == 1) {
            navi?.q()
        } else {
            navi?.d0(1)
            orderState = 1
        }
    }

    override fun setTransportState(preLocation: List<Location>?) {
        Logger.logInfo(
            "<TM>GD_SCTX",
            "设置送乘状态 orderState=$orderState, hashCode=$hashTag"
        )
        startGps()
        // F gets locUploadIntervalTrans here, while applyNaviConfig passed
        // locUploadIntervalPickup.
        navi?.F(sctxConfig.locUploadIntervalTrans.toLong())
        navi?.d0(3)
        orderState = 3
    }

    /**
     * Always 2 for this implementation.
     */
    override fun getMapType(): Int = 2

    override fun resumeNavi() {
        navi?.q()
    }

    override fun setWaitingState() {
        Logger.logInfo("<TM>GD_SCTX", "设置等客状态, hashCode=$hashTag")
        startGps()
        orderState = 2
        navi?.d0(2)
    }

    override fun setNormalOrder(orderInfo: T3OrderInfo) {
        val sctxOrders: MutableList<Poi> = java.util.ArrayList()
        // Waypoints go through toPoi with skipPoi true, so they carry no poiId, while start and
        // dest keep theirs.
        if (orderInfo.waypoints != null) {
            for (i in orderInfo.waypoints!!.indices) {
                sctxOrders.add(toPoi(orderInfo.waypoints!![i], true))
            }
        }

        val start = toPoi(orderInfo.start, false)
        // A null dest is passed to c0 as null.
        val dest = if (orderInfo.dest == null) null else toPoi(orderInfo.dest!!, false)
        try {
            val order = e_2(0, orderInfo.sctxId)
            // When fromGD is set, h(true) is applied to the order before it is handed to c0.
            if (orderInfo.fromGD) {
                order.h(true)
            }
            navi?.c0(order, start, dest, sctxOrders)
            Logger.logInfo(
                "<TM>GD_SCTX",
                "设置普通订单 $orderInfo, hashCode=$hashTag"
            )
        } catch (throwable: java.lang.Exception) {
            throwable.printStackTrace()
            // Unlike setPoolOrder and setRelayOrder, failures here are printed and then rethrown
            // to the caller.
            throw throwable
        }
    }

    override fun initNavi(context: Context, config: T3SCTXConfig, view: T3NaviView?) {
        // Only the application context is kept, and startGps uses it later.
        appContext = context.applicationContext
        this.sctxConfig = config
        hasNaviView = view != null

        var sctxNaviView: SCTXNaviView? = null
        // Only a GDSCTXNaviView supplies a host view. Any other T3NaviView leaves sctxNaviView
        // null while hasNaviView stays true.
        if (view is GDSCTXNaviView) {
            sctxNaviView = view.getHostView() as SCTXNaviView
        }
        // The controller is built once. A later call updates sctxConfig and hasNaviView and
        // attaches a new view through l0, but does not rerun applyNaviConfig.
        if (navi == null) {
            var bitmap: Bitmap? = null
            // With carResId 0, no bitmap is decoded and createSctxRouteOptions receives null.
            if (sctxConfig.carResId != 0) {
                val resources = context.resources
                bitmap = BitmapFactory.decodeResource(resources, sctxConfig.carResId)
            }

            val options = NaviMapHelper.createSctxRouteOptions(context, bitmap)
            val desc = h_2()
            desc.h(2)
            desc.f(true)
            desc.g(true)
            options.A0(1)
            // Two c_2 constructors are used, and the one without a view takes null as its second
            // argument.
            navi = if (sctxNaviView == null) {
                c_2(context.applicationContext, null, options, desc, privacyCallback)
            } else {
                c_2(context.applicationContext, options, sctxNaviView, desc, privacyCallback)
            }
            applyNaviConfig(context, config)
            Logger.logInfo(
                "<TM>GD_SCTX",
                "初始化高德司乘同显, hashCode=$hashTag"
            )
        } else {
            if (sctxNaviView != null) {
                Logger.logInfo(
                    "<TM>GD_SCTX",
                    "设置高德司乘同显导航视图, hashCode=$hashTag"
                )
                navi?.l0(sctxNaviView)
            }
        }
    }

    override fun updateDriverLocation(latLng: T3LatLng) {
        navi?.r(LatLng(latLng.latitude, latLng.longitude))
    }

    override fun removeRelayOrder() {
        // Sends a relay order with a fixed id and coordinates (0, 0) through the same i0 call
        // setRelayOrder uses.
        val relayOrderInfo = SCTXRelayOrderInfo("andriod: test_00", LatLng(0.0, 0.0))
        try {
            navi?.i0(relayOrderInfo)
            Logger.logInfo("<TM>GD_SCTX", "移除接力单信息, hashCode=$hashTag")
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    private fun startGps() {
        // GPS is started only when AMapNavi reports it is not ready, so repeated state changes do
        // not restart it.
        if (!AMapNavi.getInstance(appContext).isGpsReady) {
            AMapNavi.getInstance(appContext).startGPS()
        }
    }

    private fun applyNaviConfig(context: Context?, config: T3SCTXConfig) {
        val controller = navi
        // Apart from multiRouteNavi, the route display choice, the listener, the pickup interval
        // and the emulator flag, every value set here is a constant.
        controller?.e0(true)

        navi?.f0(0.05f)
        navi?.z(200)
        navi?.B(false)
        navi?.p0(false)
        navi?.S(config.multiRouteNavi)
        navi?.X(true)
        navi?.v(true)
        navi?.P(NoOpInfoWindowAdapter())
        // showTransportRouteWhenOnBoard true passes 1, and false passes 2.
        navi?.r0(if (sctxConfig.showTransportRouteWhenOnBoard) 1 else 2)
        navi?.H(routeListener)
        navi?.F(sctxConfig.locUploadIntervalPickup.toLong())
        // enableEmulator true passes 2, and false passes 1.
        navi?.T(if (sctxConfig.enableEmulator) 2 else 1)

        val debugMode: Boolean = sctxConfig.debugMode
        // Static call on c_2, given debugMode in both arguments.
        c_2.y(debugMode, sctxConfig.debugMode)
        Logger.logInfo(
            "<TM>GD_SCTX",
            "初始化司乘同显. deviceId:" + AMapNavi.getDeviceId(context)
        )
    }

    private fun toPoi(point: T3Poi, skipPoi: Boolean): Poi {
        var name = point.name

        // TextUtils.isEmpty is true for null as well as for "", so both become "point".
        if (TextUtils.isEmpty(name)) {
            name = "point"
        }
        val latLng: LatLng = LatLng(point.coordinate.latitude, point.coordinate.longitude)
        val poiId = if (skipPoi) null else point.poiId

        return Poi(name, latLng, poiId)
    }

    private class NoOpInfoWindowAdapter : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker?): View? {
            return null
        }

        override fun getInfoContents(marker: Marker?): View? {
            return null
        }
    }

    /**
     * Bridges c_2.f_2 to LocationListener2. Non-null positions go to onLocationUpdate with 2 as
     * the second argument, and b only logs b() and a() for each entry.
     */
    private class RouteCallbackAdapter(private val callback: LocationListener2) : c_2.f_2 {
        override fun a(latLng: LatLng?) {
            if (latLng != null) {
                callback.onLocationUpdate(T3LatLng(latLng.latitude, latLng.longitude), 2)
            }
        }

        override fun b(infoList: MutableList<b_2>?) {
            if (infoList != null) {
                for (i in infoList) {
                    Logger.logInfo(
                        "<TM>GD_SCTX", "拼车乘客位置，" +
                                "SubOrderId ：${i.b()}, " +
                                "Location ：${i.a()}"
                    )
                }
            }
        }
    }

    companion object {
        private fun logPrivacyState(agreed: Boolean) {
            // Only logs. A false value logs a hint naming the SCTXConfig privacy setters.
            if (!agreed) {
                Logger.logInfo(
                    "<TM>GD_SCTX",
                    "隐私声明未通过，请求通过SCTXConfig.updatePrivacyShow和SCTXConfig.updatePrivacyAgree方法进行设置"
                )
            } else {
                Logger.logInfo("<TM>GD_SCTX", "隐私声明通过")
            }
        }
    }

}
