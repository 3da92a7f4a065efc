/*
 * Keeps the driver side of a shared ride display in step with the route-sync SDK and the
 * navigation manager for one order at a time. initNavi builds and starts the SDK manager; the
 * set*Order methods load the order id, end points and waypoints; the set*State methods move
 * driverSyncStatus, report the order through syncCallback and start route planning. Planning first
 * gets a position, either from syncCallback's listener or from one fresh fix, and then plans
 * through the SDK. SearchCallback then sets routeStatus, uploads the first route and restarts
 * navigation on it. Passenger route choices and positions come back through driverListener. Every
 * SDK call is guarded by tsldManager, so nothing reaches the SDK before initNavi or after destroy.
 */
package com.briletia.driver.map.sctx

import android.content.Context
import android.location.Location
import android.os.Looper
import com.briletia.driver.map.bean.DriLocationReq
import com.briletia.driver.map.bean.OrderSyncReq
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.order.T3OrderInfo
import com.briletia.driver.map.bean.order.T3PointInfo
import com.briletia.driver.map.bean.order.T3SCTXConfig
import com.briletia.driver.map.location.TencentLocationListenerAdapter
import com.briletia.driver.map.navi.T3NaviView
import com.briletia.driver.map.navi.TXNaviManager
import com.briletia.driver.map.utils.Logger.logDebug
import com.briletia.driver.map.utils.Logger.logError
import com.briletia.driver.map.utils.Logger.logInfo
import com.tencent.lbssearch.`object`.param.DrivingParam
import com.tencent.map.fusionlocation.TencentLocationAdapter
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.lsdriver.TSLDExtendManager
import com.tencent.map.lsdriver.lsd.listener.DriDataListener
import com.tencent.map.lssupport.bean.TLSBPosition
import com.tencent.map.lssupport.bean.TLSBRoute
import com.tencent.map.lssupport.bean.TLSConfigPreference
import com.tencent.map.lssupport.bean.TLSDWayPointInfo
import com.tencent.map.lssupport.bean.TLSLatlng
import com.tencent.map.lssupport.protocol.SyncProtocol
import com.tencent.map.lssupport.utils.DeviceUtils
import com.tencent.navix.api.model.NavDriveRoute
import com.tencent.navix.api.model.NavError
import com.tencent.navix.api.model.NavGpsLocation
import com.tencent.navix.api.model.NavRoute
import com.tencent.navix.api.model.NavRoutePlan
import com.tencent.navix.api.model.NavSearchPoint
import com.tencent.navix.api.plan.DriveRoutePlanOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/**
 * 腾讯司机同显管理器
 */
internal class TXDriverSyncManager(private var syncCallback: SctxService.SyncCallback? = null) : SctxService {

    /**
     * Created only in initNavi and set back to null in destroy. A non-null value is also the
     * already-initialised check at the top of initNavi.
     */
    private var tsldManager: TSLDExtendManager? = null
    /**
     * Starts and stops navigation, and receives each planning result through its
     * calcRouteCallback. Its internal navigation manager is also handed to tsldManager.
     */
    private var naviManager: TXNaviManager? = null
    private var locationManager: TencentLocationManager? = null
    /**
     * Receives passenger positions pulled by the SDK. It is registered through setRouteCallback.
     */
    private var passengerListener: LocationListener2? = null
    private var orderId: String? = null
    /**
     * Identity of this instance, added to log lines so that logs from several managers can be told
     * apart.
     */
    private val hashTag = "[${hashCode()}]"

    /**
     * Pickup target while orderStatus is 2; destPoint is the target while orderStatus is 3.
     */
    private var startPoint: NavSearchPoint? = null
    private var destPoint: NavSearchPoint? = null
    private var orderStatus: Int = 0                    // 订单状态：2-接驾；3-送驾
    /**
     * Values set in this class: 100 at first, 101 after init, 200/201 pickup, 300/301 waiting,
     * 400/401 transport, 500/501 finished, 600 cancelled and 700 destroyed. The x00 value is set
     * before the order report, and x01 is set when the report's listener runs.
     */
    private var driverSyncStatus = 100      // 订单同显状态
    /**
     * Set to 201 or 401 when planning is requested, then to 202/203 or 402/403 by
     * updateRouteStatus. updateDeliveredStatus needs this field to be 402.
     */
    private var routeStatus: Int = 100      // 路线状态
    /**
     * Origin for the next plan, taken from the latest requestLocation result. It becomes null when
     * a single fix fails.
     */
    private var currentPoint: NavSearchPoint? = null
    private var config: T3SCTXConfig? = null
    private var deviceId: String? = null
    private var passengerId: String? = null
    private var naviView: T3NaviView? = null
    /**
     * Shared waypoint list for the current order. Callers copy it into a new list before each plan
     * request, so later clear or remove calls do not change a list the SDK is already holding.
     */
    private val wayPoints = arrayListOf<TLSDWayPointInfo>()
    /**
     * One shared handler for normal plan results, reused by calculateRoute, setPoolOrder and
     * setTransportState.
     */
    private val searchCallback = SearchCallback(this)
    /**
     * Registered on tsldManager in initNavi and removed in destroy. It turns SDK notifications
     * into route events and passenger positions.
     */
    private val driverListener = object : DriDataListener.ITLSDriverListener {
        override fun onSelectedRouteWantToChangeNotify(tlsbRoute: TLSBRoute) {
            logInfo(TAG, "乘客选路通知，routeId=${tlsbRoute.routeId}, curDriverSyncStatus=$driverSyncStatus " +
                    "偏航类型: ${tlsbRoute.recalculateType} " +
                    " 剩余时间: ${tlsbRoute.remainingTime} 剩余距离: ${tlsbRoute.remainingDistance}")
            // Switches the SDK to the route the passenger chose before reporting the event. The
            // navigation main route is switched to the same id after that.
            tsldManager?.routeManager?.useRouteId(tlsbRoute.routeId)
            // The event code depends on the phase. For example, driverSyncStatus 301 gives 3021,
            // 401 gives 3005, and any other value such as 201 gives 3007.
            when (driverSyncStatus) {
                300,
                301 -> {
                    // 等客阶段
                    syncCallback?.onDriverRouteEvent(3021)
                }
                400,
                401 -> {
                    // 送乘阶段
                    syncCallback?.onDriverRouteEvent(3005)
                }
                else -> {
                    syncCallback?.onDriverRouteEvent(3007)
                }
            }
            naviManager?.setMainRoute(tlsbRoute.routeId)
        }

        // Uses the same phase split as above (300/301 gives 3022, 400/401 gives 3006, otherwise
        // 3008). Here the selected route and navigation are left unchanged.
        override fun onSelectedRouteNotFoundNotify(p0: String?) {
            logInfo(TAG, "乘客选路NotFound，p0${p0}, curDriverSyncStatus=$driverSyncStatus")
            when (driverSyncStatus) {
                300,
                301 -> {
                    // 等客阶段
                    syncCallback?.onDriverRouteEvent(3022)
                }
                400,
                401 -> {
                    // 送乘阶段
                    syncCallback?.onDriverRouteEvent(3006)
                }
                else -> {
                    syncCallback?.onDriverRouteEvent(3008)
                }
            }
        }
        override fun onNewDestinationNotify(tlsLatlng: TLSLatlng?, res: Long) {
            logInfo(TAG, "终点变更通知 loc=${tlsLatlng}, msg=${res}")
        }
        override fun onPushRouteSuc() {
            logInfo(TAG, "上传路线成功")
        }
        override fun onPushRouteFail(code: Int, msg: String?) {
            logInfo(TAG, "上传路线失败 code=${code}, msg=${msg}")
        }
        override fun onPullLsInfoSuc(value: MutableList<TLSBPosition>?) {
            // Only the first position of a non-empty list is forwarded, with latitude first and
            // source tag 3. A null or empty list is ignored.
            value?.let {
                if (it.isNotEmpty()) {
                    logDebug(TAG, "乘客位置拉取成功 ${it[0].longitude},${it[0].latitude}")
                    passengerListener?.onLocationUpdate(T3LatLng(it[0].latitude,it[0].longitude),3)
                }
            }
        }
        override fun onPullLsInfoSuc(p0: String?) {}
        override fun onPullLsInfoFail(code: Int, msg: String?) {
            logDebug(TAG, "乘客位置拉取失败 code=${code}, msg=${msg}")
        }

        override fun onPushPositionSuc() {}
        override fun onPushPositionFail(code: Int, msg: String?) {
            logDebug(TAG, "上传位置失败 code=${code}, msg=${msg}")
        }

        override fun onDestinationChangeResult(code: Int, msg: String?) {
            logInfo(TAG, "终点变更结果 code=${code}, msg=${msg}")
        }
    }

    /**
     * Handles normal plan results. It passes each result to the navigation manager's callback,
     * records success or failure in routeStatus, and starts navigation on the first route.
     */
    class SearchCallback(private val manager: TXDriverSyncManager) : DriDataListener.ISearchCallBack {
        override fun onInternalError(code: Int, reason: String?) {
            logInfo(TAG, "算路失败 code=${code}, reason=${reason}}")
            // Failures are passed on as a NavError, with an empty reason when none is given,
            // before routeStatus is marked as failed.
            manager.naviManager?.calcRouteCallback?.onResultCallback(null, NavError(code, reason ?: ""))

            manager.updateRouteStatus(false)
        }

        override fun onResultCallback(result: NavRoutePlan<*>?, error: NavError?) {
            logInfo(TAG, "算路结果 code=${error?.errorCode}, message=${error?.message}")
            manager.naviManager?.calcRouteCallback?.onResultCallback(result as NavRoutePlan<NavDriveRoute>?, error)
            // A plan counts as a success only when it is non-null and has at least one route. A
            // result with an error object but with routes still counts as a success.
            if (result != null && result.routes?.isNotEmpty() == true) {
                manager.updateRouteStatus(true)
                // Route 0 is selected and uploaded first. Then any running navigation is stopped
                // before navigation starts on route 0's id, so navigation follows the uploaded
                // route.
                manager.tsldManager?.routeManager?.useRouteIndex(0)
                manager.tsldManager?.uploadUsingRoute()
                logInfo(TAG, "上报路线")
                manager.stopNavigation()
                manager.startNavigation((result.routes[0] as NavRoute).routeId)
            } else {
                manager.updateRouteStatus(false)
            }
        }
    }

    /**
     * Handles the main-order plan made while a relay order is added. Unlike SearchCallback, it
     * does not notify calcRouteCallback or touch routeStatus, and failures are only logged.
     */
    class RelayRouteCallback(private val manager: TXDriverSyncManager) : DriDataListener.ISearchCallBack {
        override fun onInternalError(code: Int, reason: String?) {
            logError(TAG, "主订单算路失败，非法参数 code=$code msg=$reason")
        }

        override fun onResultCallback(result: NavRoutePlan<*>?, error: NavError?) {
            logInfo(TAG, "主订单算路结果 code=${error?.errorCode}, message=${error?.message}")
            val routePlan = result ?: return
            if (routePlan.routes?.isNotEmpty() == true) {
                manager.tsldManager?.routeManager?.useRouteIndex(0)
                manager.tsldManager?.uploadUsingRoute()
                manager.stopNavigation()
                manager.startNavigation((routePlan.routes[0] as NavRoute).routeId)
            }
        }
    }

    /**
     * Turns one location fix into a NavSearchPoint. A failure code passes null. An ERROR_OK result
     * with a null location never calls the callback.
     */
    class SingleLocationListener(private val onLocationChange: (NavSearchPoint?) -> Unit) : TencentLocationListenerAdapter() {
        override fun onLocationChanged(location: TencentLocation?, code: Int, msg: String?) {
            logDebug(TAG, "请求腾讯定位结果：error：$code，reason：$msg")
            if (code == TencentLocation.ERROR_OK) {
                location?.let {
                    logInfo(TAG, "请求腾讯定位位置算路：${location.longitude},${location.latitude}")
                    onLocationChange(NavSearchPoint(it.latitude, it.longitude))
                }
            } else {
                logError(TAG, "请求腾讯定位结果失败：error：$code，reason：$msg")
                onLocationChange(null)
            }
        }
    }


    companion object {
        const val TAG = "<TM>TXDriverSyncManager"
        /**
         * Plans the transport route from startPoint to destPoint using the pulled session ids, and
         * draws its first route on naviView without starting navigation. Errors are dropped
         * silently.
         */
        private fun pullAndShowRoute(manager: TXDriverSyncManager, webServiceRequestId: String?, usingRouteId: String?) {
            logInfo(TAG, "拉取送乘导航路线 webServiceRequestId=$webServiceRequestId，usingRouteId=$usingRouteId")
            val points = arrayListOf<TLSDWayPointInfo>().apply {
                addAll(manager.wayPoints)
            }
            val options = DriveRoutePlanOptions.newBuilder()
                .webServiceRequestId(webServiceRequestId)
                .initialRouteID(usingRouteId)
                .naviScene(2)
                .userId(manager.passengerId)
                .build()
            manager.searchRoutes(manager.startPoint, manager.destPoint, points, options, object : DriDataListener.ISearchCallBack {
                override fun onInternalError(code: Int, reason: String?) {}
                override fun onResultCallback(result: NavRoutePlan<*>?, error: NavError?) {
                    // Results are drawn only while orderStatus is not 3. A preview that arrives
                    // after transport has started is therefore not drawn over the live route.
                    if (manager.orderStatus != 3) {
                        val routePlan = result ?: return
                        if (routePlan.routes?.isNotEmpty() == true) {
                            manager.naviView?.showRouteOverlay(routePlan.routes[0])
                        }
                    }
                }
            })
        }
    }

    /**
     * 计算接力单路线
     */
    private fun calcRelayRoute(relayOrderId: String, start: T3Poi) {
        // Registers the relay order, reports it, then plans and uploads its route. Precondition:
        // destPoint is set, otherwise the !! below throws.
        logInfo(TAG, "接力单算路 curOrderStatus=$orderStatus, curDriverSyncStatus=$driverSyncStatus")

        // The relay order must exist in the SDK before the listener below sets its status.
        tsldManager?.orderManager?.addRelayOrder()?.setOrderId(relayOrderId)

        // 上报接力单订单状态
        syncRelayOrder(2, relayOrderId, start) {
            logInfo(TAG, "接力单订单信息同步成功")
            // The relay order status becomes 2 only after the report's listener runs.
            tsldManager?.orderManager?.relayOrder?.setOrderStatus(2)
        }
        // The relay route starts at the main order's destination and ends at the relay pickup
        // point, using the PICKUP driving policy.
        tsldManager?.searchRelayRoutes(relayOrderId, TLSLatlng(destPoint!!.latitude, destPoint!!.longitude), TLSLatlng(start.coordinate.latitude, start.coordinate.longitude), DrivingParam.Policy.PICKUP, null, object : SyncProtocol.OnSearchResultListener {
            override fun onFail(code: Int, msg: String?) {
                logError(TAG, "接力单算路失败 !!")
            }
            override fun onSuccess(data: MutableList<TLSBRoute>?) {
                logInfo(TAG, "接力单算路成功")
                if (!data.isNullOrEmpty()) {
                    // Only the first returned route is marked as the relay route. uploadRoutes
                    // runs even when no route came back.
                    tsldManager?.routeManager?.editRelayRoute(data[0].routeId)?.setRelayOrderRoute(true)
                } else {
                    logError(TAG, "接力单算路成功, 接力单路线为空 !!")
                }
                tsldManager?.uploadRoutes()
            }
        })
    }

    private fun updateRouteStatus(calcRouteSuccess: Boolean) {
        // Any other orderStatus, such as 0 before a state is set, leaves routeStatus unchanged.
        if (orderStatus == 2) { // 接驾算路
            routeStatus = if (calcRouteSuccess) 202 else 203
        } else if (orderStatus == 3) { // 送乘算路
            routeStatus = if (calcRouteSuccess) 402 else 403
        }
    }

    private fun convertPreLocations(preLocation: List<Location>?): List<NavGpsLocation> {
        val preLocations = arrayListOf<NavGpsLocation>()
        // The result is empty unless config turns on preLocationEnabled and positions are given. A
        // null config also gives an empty list.
        if (config?.preLocationEnabled == true && !preLocation.isNullOrEmpty()) {
            preLocation.forEach {
                preLocations.add(it.toNavGpsLocation())
            }
        }
        return preLocations
    }

    /**
     * Location转换成SDK位置对象
     */
    private fun Location.toTLSPosition(): TLSBPosition {
        // Plain field copy, with speed mapped to velocity.
        return TLSBPosition().apply {
            setLatitude(this@toTLSPosition.latitude)
            setLongitude(this@toTLSPosition.longitude)
            setAccuracy(this@toTLSPosition.accuracy)
            setAltitude(this@toTLSPosition.altitude)
            setBearing(this@toTLSPosition.bearing)
            setVelocity(this@toTLSPosition.speed)
            setTime(this@toTLSPosition.time)
        }
    }

    /**
     * 同步主订单状态
     */
    private fun syncOrderInfo(routeStatus: Int, listener: (() -> Unit)?) {
        // Without syncCallback the listener runs at once, so the state change that waits on it
        // (for example 200 to 201) still happens.
        if (syncCallback == null) {
            logError(TAG, "订单信息同步回调为空 !!")
            listener?.invoke()
            return
        }
        logInfo(TAG, "订单信息同步,orderId=${orderId}, routeStatus=${routeStatus}")
        // Reports the main order. orderId must be set by an order method first, or the !! throws.
        // Missing end points become DriLocationReq values holding nulls.
        syncCallback!!.syncOrder(OrderSyncReq(orderId = orderId!!,
                                             parentId = null,
                                             orderParty = 1,
                                             dId = deviceId,
                                             status = routeStatus,
                                             startPoiName = startPoint?.poiName,
                                             endPoiName = destPoint?.poiName,
                                             startDriLoc = DriLocationReq(startPoint?.latitude, startPoint?.longitude),
                                             endDriLoc = DriLocationReq(destPoint?.latitude, destPoint?.longitude)),
                                             listener)
    }

    /**
     * 同步上下车点状态
     */
    private fun syncCarpoolPoints(pointList: List<T3PointInfo>, listener: () -> Unit) {
        // With no callback or no points, the listener runs at once so planning still starts.
        if (syncCallback == null || pointList.isEmpty()) {
            logError(TAG, "上下车点为空")
            listener.invoke()
            return
        }
        // Only the first point is reported, under the main order as parent. pointType 1 gives
        // status 2 and any other type gives status 4. Start and end are both that one point.
        val orderId = pointList[0].orderId
        val syncType: Int = if (pointList[0].pointType == 1) 2 else 4
        val req = OrderSyncReq(orderId = orderId,
                               parentId = this.orderId!!,
                               orderParty = 4,
                               dId = deviceId,
                               status = syncType,
                               startPoiName = pointList[0].point.name,
                               endPoiName = pointList[0].point.name,
                               startDriLoc = DriLocationReq(pointList[0].point.coordinate.latitude, pointList[0].point.coordinate.longitude),
                               endDriLoc = DriLocationReq(pointList[0].point.coordinate.latitude, pointList[0].point.coordinate.longitude))
        syncCallback!!.syncOrder(req, listener)
    }

    /**
     * 同步接力单状态
     */
    private fun syncRelayOrder(routeStatus: Int,
                               orderId: String?,
                               startPoi: T3Poi?,
                               listener: () -> Unit) {
        // Reports the relay order with its own start point and the main order's destination name.
        // No end location is sent.
        if (syncCallback == null) {
            logError(TAG, "接力单订单信息同步回调为空 !!")
            listener()
            return
        }
        logInfo(TAG, "接力单订单信息同步,orderId=${orderId}, routeStatus=${routeStatus}")
        syncCallback!!.syncOrder(OrderSyncReq(orderId = orderId!!,
                                             parentId = null,
                                             orderParty = 1,
                                             dId = deviceId,
                                             status = routeStatus,
                                             startPoiName = startPoi?.name,
                                             endPoiName = destPoint?.poiName,
                                             startDriLoc = DriLocationReq(startPoi?.coordinate?.latitude, startPoi?.coordinate?.longitude),
                                             endDriLoc = null),
                                             listener)
    }

    /**
     * 请求位置
     */
    private fun requestLocation(onLocationChange: (NavSearchPoint?) -> Unit) {
        // Prefers the position delivered by syncCallback's listener. A null location, or no
        // callback at all, falls back to one fresh fix.
        if (syncCallback == null) {
            requestSingleLocation(onLocationChange)
        } else {
            syncCallback!!.setLocationListener { location ->
                if (location != null) {
                    onLocationChange(NavSearchPoint(location.latitude, location.longitude))
                } else {
                    requestSingleLocation(onLocationChange)
                }
            }
        }
    }

    /**
     * 腾讯司机端同显算路
     */
    private fun searchRoutes(from: NavSearchPoint?, to: NavSearchPoint?, wayPointList: List<TLSDWayPointInfo>, searchOptions: DriveRoutePlanOptions, callback: DriDataListener.ISearchCallBack) {
        // Plans under the current orderId. It does nothing before initNavi.
        tsldManager?.searchCarRoutes(orderId, from, to, wayPointList, searchOptions, callback)
    }

    /**
     * 腾讯拼车算路
     */
    private fun searchCarRoutes(from: NavSearchPoint?, wayPointList: List<TLSDWayPointInfo>, callback: DriDataListener.ISearchCallBack) {
        // Plans with no fixed destination: from the origin through the given waypoints.
        // Multi-route is on when config does not say otherwise.
        tsldManager?.searchCarRoutes(orderId, from, wayPointList, DriveRoutePlanOptions.newBuilder().multiRoute(config?.multiRouteNavi ?: true).build(), callback)
    }

    /**
     * 获取当前位置后重新算路
     */
    private fun reCalculateRoute(preLocation: List<Location>?) {
        // Position first, then planning for the phase stored in orderStatus at the moment the
        // position arrives.
        requestLocation { locationPoint ->
            currentPoint = locationPoint
            calculateRoute(preLocation)
        }
    }

    /**
     * 当前订单状态算路
     */
    private fun calculateRoute(preLocation: List<Location>?) {
        // orderStatus 2 plans currentPoint to startPoint with no waypoints and scene 1. Status 3
        // plans currentPoint to destPoint through the waypoints, with passengerId and scene 2. Any
        // other status plans nothing. Exceptions are printed and dropped.
        try {
            logInfo(TAG, "算路, curOrderStatus$orderStatus")
            if (orderStatus == 2) { // 接驾算路
                val points = arrayListOf<TLSDWayPointInfo>()
                val options = DriveRoutePlanOptions.newBuilder()
                    .preLocations(convertPreLocations(preLocation))
                    .naviScene(1)
                    .multiRoute(config?.multiRouteNavi ?: true)
                    .build()
                searchRoutes(currentPoint, startPoint, points, options, searchCallback)
            } else if (orderStatus == 3) { // 送乘算路
                val points = arrayListOf<TLSDWayPointInfo>().apply {
                    addAll(wayPoints)
                }
                val options = DriveRoutePlanOptions.newBuilder()
                    .userId(passengerId)
                    .preLocations(convertPreLocations(preLocation))
                    .naviScene(2)
                    .multiRoute(config?.multiRouteNavi ?: true)
                    .build()
                searchRoutes(currentPoint, destPoint, points, options, searchCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestSingleLocation(onLocationChange: (NavSearchPoint?) -> Unit) {
        // The fix is delivered on the main looper. It does nothing until initNavi has set
        // locationManager.
        locationManager?.requestSingleLocationFresh(SingleLocationListener(onLocationChange), Looper.getMainLooper())
    }

    /**
     * 开始导航
     */
    private fun startNavigation(routeId: String) {
        // debugMode also turns on mock GPS, and enableEmulator chooses simulated navigation
        // instead of real navigation. Failures are only logged.
        if (config?.debugMode == true) {
            TencentLocationAdapter.setMockGpsEnable(true)
        }
        runCatching {
            if (config?.enableEmulator == true) {
                naviManager?.startSimulateNavi(routeId)
            } else {
                naviManager?.startNavi(routeId)
            }
        }.onFailure { e -> logError(TAG, e.toString()) }
    }

    private fun stopNavigation() {
        runCatching {
            // Stops only a running navigation. Errors are logged and not thrown.
            if (naviManager?.inNavigating() == true) {
                naviManager?.stopNavi()
            }
        }.onFailure { e -> logError(TAG, e.toString()) }
    }

    /**
     * 位置对象转换
     */
    private fun Location?.toNavGpsLocation(): NavGpsLocation {
        // A null receiver gives a NavGpsLocation with default field values.
        return NavGpsLocation().apply {
            this@toNavGpsLocation?.let {
                latitude = it.latitude
                longitude = it.longitude
                accuracy = it.accuracy
                direction = it.bearing
                velocity = it.speed
                time = it.time
                altitude = it.altitude
            }
        }
    }

    /**
     * 更新途径点
     */
    private fun updateWayPoints(poiList: List<T3Poi>?) {
        // Replaces every waypoint. Each POI becomes a type 2 waypoint under the current orderId,
        // and a null list leaves none.
        wayPoints.clear()
        poiList?.forEach {
            wayPoints.add(TLSDWayPointInfo.newBuilder().order(orderId).latLng(LatLng(it.coordinate.latitude, it.coordinate.longitude)).type(2).build())
        }
    }

    /**
     * TLS坐标转换
     */
    private fun T3Poi?.toTLSLatlng(): TLSLatlng? {
        // Converts a POI's coordinate into the SDK's coordinate type. A null POI stays null.
        return this?.let { TLSLatlng(it.coordinate.latitude, it.coordinate.longitude) }
    }

    /**
     * NavSearchPoint转换
     */
    private fun T3Poi?.toNavSearchPoint(): NavSearchPoint? {
        // Carries the POI id and name along with the coordinate. A null POI stays null.
        return this?.let {
            NavSearchPoint(it.coordinate.latitude, it.coordinate.longitude).apply {
                setPoiId(it.poiId)
                setPoiName(it.name)
            }
        }
    }

    /**
     * Called both when the transport report is done and when the transport plan is done. Whichever
     * finishes second finds 401 and 402 and marks the SDK order as transport. Example: plan first
     * (402), report later (401), and the report's listener applies it.
     */
    private fun updateDeliveredStatus() {
        logInfo(TAG, "设置同显订单状态为送乘，curDriverSyncStatus：$driverSyncStatus")
        if (driverSyncStatus == 401 && routeStatus == 402) {
            logInfo(TAG, "设置同显订单状态为送乘")
            tsldManager?.tlsbOrder?.setOrderStatus(3)?.setOrderId(orderId)?.setOrderType(0)?.setDrvierStatus(2)
        }
    }

    /**
     * Stores the listener that receives passenger positions from onPullLsInfoSuc.
     */
    override fun setRouteCallback(listener: LocationListener2?) {
        passengerListener = listener
    }

    /**
     * 设置拼车订单
     */
    override fun setPoolOrder(mainOrderId: String, pointList: List<T3PointInfo>) {
        // pointType 1 becomes a type 1 waypoint. pointType 2 becomes a type 2 waypoint and also
        // the destination, so the last type 2 point wins. Other types are skipped.
        logInfo(TAG, "设置腾讯拼车订单 mainOrderId=${mainOrderId}, hashCode=$hashTag")
        orderId = mainOrderId
        wayPoints.clear()
        pointList.forEach {
            when (it.pointType) {
                1 -> wayPoints.add(TLSDWayPointInfo.newBuilder().order(it.orderId).latLng(it.point.toTLSLatlng()).type(1).build())
                2 -> {
                    destPoint = it.point.toNavSearchPoint()
                    wayPoints.add(TLSDWayPointInfo.newBuilder().order(it.orderId).latLng(it.point.toTLSLatlng()).type(2).build())
                }
            }
        }

        // The SDK order is set as pool type 2 in transport status 3 before the point report goes
        // out.
        tsldManager?.tlsbOrder?.setOrderId(orderId)?.setOrderStatus(3)?.setOrderType(2)?.setDrvierStatus(2)

        // Order of steps: report the first point, then get a position, then plan through every
        // waypoint with the shared result handler.
        syncCarpoolPoints(pointList) {
            requestLocation { locationPoint ->
                currentPoint = locationPoint
                logInfo(TAG, "设置拼车订单 使用当前位置算路：${currentPoint?.longitude},${currentPoint?.latitude}")
                searchCarRoutes(currentPoint, arrayListOf<TLSDWayPointInfo>().apply {  addAll(wayPoints) }, searchCallback)
            }
        }
        // Set right after planning has been scheduled, so later transport-phase checks see status
        // 3.
        orderStatus = 3
    }


    /**
     * 设置普通订单信息
     */
    override fun setNormalOrder(orderInfo: T3OrderInfo) {
        // Loads ids, end points and waypoints only; no report or planning happens here.
        orderId = orderInfo.sctxId
        passengerId = orderInfo.passengerId
        startPoint = orderInfo.start.toNavSearchPoint()

        // locationType 5 is set only when config gives false explicitly. A null config leaves the
        // points unchanged.
        if (config?.reverseCheckOrigin == false) {
            startPoint?.locationType = 5
        }

        destPoint = orderInfo.dest.toNavSearchPoint()
        if (config?.reverseCheckDest == false) {
            destPoint?.locationType = 5
        }
        
        updateWayPoints(orderInfo.waypoints)
        tsldManager?.tlsbOrder?.setOrderId(orderId)?.setOrderType(0)

        // Every non-null driver position from syncCallback is uploaded and flushed at once.
        syncCallback?.setLocationListener { location ->
            if (location != null) {
                tsldManager?.uploadPosition(location.toTLSPosition())
                tsldManager?.uploadImmediately()
            }
        }
        logInfo(TAG, "设置腾讯普通订单 orderInfo=${orderInfo}, hashCode=$hashTag")
    }

    /**
     * Reports status 5. Only after the report does the state become 501, the relay order get
     * removed and the SDK driver status get reset to 0.
     */
    override fun setFinishedState() {
        logInfo(TAG, "设置完成状态 orderId=${orderId}, hashCode=$hashTag")
        stopNavigation()
        driverSyncStatus = 500
        syncOrderInfo (5) {
            driverSyncStatus = 501
            tsldManager?.removeRelayOrder()
            tsldManager?.tlsbOrder?.setDrvierStatus(0)
        }
    }

    /**
     * Unlike finishing, cancelling sends no report through syncCallback.
     */
    override fun setCancelState() {
        logInfo(TAG, "设置取消状态 orderId=${orderId}, hashCode=$hashTag")
        stopNavigation()
        driverSyncStatus = 600
        tsldManager?.tlsbOrder?.setDrvierStatus(0)
    }

    override fun setPickupState(preLocation: List<Location>?) {
        logInfo(TAG, "设置接乘状态 orderId=${orderId}, curDriverSyncStatus=$driverSyncStatus, hashCode=$hashTag")

        // A repeat call while already in 200 or 201 skips the report, so pickup is reported once
        // per phase.
        if (driverSyncStatus != 200 && driverSyncStatus != 201) {
            driverSyncStatus = 200
            orderStatus = 2
            syncOrderInfo(2) {
                driverSyncStatus = 201
                tsldManager?.tlsbOrder?.setOrderStatus(2)?.setOrderId(orderId)?.setOrderType(0)?.setDrvierStatus(2)
            }
        }

        // 请求接驾算路导航
        if (routeStatus != 201) {
            routeStatus = 201
            logInfo(TAG, "接乘算路")
            reCalculateRoute(preLocation)
        }
    }

    /**
     * 设置用户上车状态，送乘状态
     */
    override fun setTransportState(preLocation: List<Location>?) {
        // The report and the planning run side by side. updateDeliveredStatus waits for both to
        // finish.
        logInfo(TAG, "设置送乘状态 orderId=${orderId}, hashCode=$hashTag")
        orderStatus = 3
        driverSyncStatus = 400
        syncOrderInfo(4) {
            logInfo(TAG, "送乘订单同步成功")
            driverSyncStatus = 401
            updateDeliveredStatus()
        }


        requestLocation { locationPoint ->
            currentPoint = locationPoint
            // Marks transport planning as pending. SearchCallback later sets 402 or 403.
            routeStatus = 401
            // Pulls the navigation session ids so the plan starts from the route the session
            // already uses.
            tsldManager?.pullNaviSession { webServiceRequestId, usingRouteId ->
                logInfo(TAG, "拉取导航使用路线 webServiceRequestId=$webServiceRequestId，usingRouteId=$usingRouteId")
                searchRoutes(currentPoint, destPoint,
                    arrayListOf<TLSDWayPointInfo>().apply {  addAll(wayPoints) },
                    DriveRoutePlanOptions.newBuilder()
                        .webServiceRequestId(webServiceRequestId)
                        .initialRouteID(usingRouteId)
                        .userId(passengerId)
                        .preLocations(convertPreLocations(preLocation))
                        .naviScene(2)
                        .multiRoute(config?.multiRouteNavi ?: true)
                        .build(), object : DriDataListener.ISearchCallBack {
                        override fun onResultCallback(navRoutePlan: NavRoutePlan<*>?, error: NavError?) {
                            searchCallback.onResultCallback(navRoutePlan, error)
                            // Runs after the shared handler, so routeStatus already holds 402 or
                            // 403 when the delivered check runs.
                            updateDeliveredStatus()
                        }
                        override fun onInternalError(code: Int, reason: String?) {
                            searchCallback.onInternalError(code, reason)
                        }
                    })
            }
        }
    }

    override fun setWaitingState() {
        // Stops navigation and reports status 3. The listener keeps the SDK order in pickup status
        // 2 and sets state 301.
        logInfo(TAG, "设置等客状态 orderId=${orderId}, hashCode=$hashTag")
        driverSyncStatus = 300
        stopNavigation()
        syncOrderInfo(3) {
            driverSyncStatus = 301
            tsldManager?.tlsbOrder?.setOrderStatus(2)?.setOrderId(orderId)?.setOrderType(0)?.setDrvierStatus(2)
        }
        // The transport route is previewed only when config asks for it and a view exists.
        if (config?.showTransportRouteWhenOnBoard == true && naviView != null) {
            tsldManager?.pullNaviSession { webServiceRequestId, usingRouteId ->
               pullAndShowRoute(this, webServiceRequestId, usingRouteId)
            }
        }
    }

    override fun setRelayOrder(relayOrderId: String, start: T3Poi) {
        // Runs only when no naviView is set; otherwise the call only logs.
        logInfo(TAG, "设置接力单状态 relayOrderId=${relayOrderId}, hashCode=${hashTag}")
        if (naviView == null) {
            // Reports the main order as transport. orderStatus becomes 3 and the SDK order status
            // is set only in the report's listener.
            syncOrderInfo(4) {
                logInfo(TAG, "主订单同步成功")
                orderStatus = 3
                tsldManager?.tlsbOrder?.setOrderStatus(3)?.setOrderId(orderId)?.setOrderType(0)?.setDrvierStatus(2)
            }
            // After a fix, the main route is planned to destPoint with RelayRouteCallback, then
            // the relay route is added.
            requestLocation { locationPoint ->
                currentPoint = locationPoint
                logInfo(TAG, "主订单 使用当前位置算路：${currentPoint?.longitude},${currentPoint?.latitude}")
                searchRoutes(currentPoint, destPoint,
                    arrayListOf<TLSDWayPointInfo>().apply { addAll(wayPoints) },
                    DriveRoutePlanOptions.newBuilder().multiRoute(config?.multiRouteNavi ?: true).build(),
                    RelayRouteCallback(this))
                calcRelayRoute(relayOrderId, start)
            }
        }
    }

    override fun getMapType(): Int {
        // Fixed type value for this implementation.
        return 3
    }

    override fun resumeNavi() {
        // Replans from a fresh position for the stored phase, without pre-locations.
        reCalculateRoute(null)
    }

    /**
     * 初始化腾讯司机端同显SDK
     */
    override fun initNavi(context: Context, config: T3SCTXConfig, view: T3NaviView?) {
        // naviView is updated on every call, but config, deviceId and the SDK are set up only the
        // first time, or again after destroy.
        naviView = view
        if (tsldManager != null) return
        this.config = config
        deviceId = DeviceUtils.getDeviceId(context.applicationContext)
        driverSyncStatus = 101
        logInfo(TAG, "初始化腾讯司乘同显，deviceId=${deviceId}, hashCode=$hashTag")
        naviManager = TXNaviManager.getInstance(context.applicationContext)
        locationManager = TencentLocationManager.getInstance(context.applicationContext, null)
        val manager = TSLDExtendManager.newInstance()
        // Net config stays off during init and start, and is switched on only once tsldManager is
        // assigned.
        manager.switchToNetConfig(false)
        manager.init(context.applicationContext, TLSConfigPreference.create()
            .setDeviceId(deviceId)
            .setAccountId(config.driverId)
            .setKey("YOUR_TENCENT_MAP_KEY")
            .setSecretKey("YOUR_TENCENT_MAP_SECRET_KEY")
            .setNetConfigFileName("android_t3_lssdk_protocol.json")
            .setAllTimeLocation(true)
            .setDebuggable(config.debugMode))
        manager.setNaviManager(naviManager?.internalNaviManager)
        // Enables passenger position pulls, which arrive in onPullLsInfoSuc.
        manager.fetchPassengerPositionsEnabled(true)
        manager.addTLSDriverListener(driverListener)
        manager.start()
        tsldManager = manager
        manager.switchToNetConfig(true)
    }

    override fun updateDriverLocation(location: T3LatLng) {
        // Removes every waypoint whose coordinates exactly equal the given position, then replans.
        // For example, a driver at a waypoint's exact coordinate drops that waypoint; a position
        // 1e-6 away removes nothing but still replans. An empty list returns before any replan.
        if (wayPoints.isEmpty()) {
            return
        }
        val iterator = wayPoints.iterator()
        while (iterator.hasNext()) {
            val wayPoint = iterator.next()
            if (wayPoint.lat == location.latitude && wayPoint.lng == location.longitude) {
                iterator.remove()
            }
        }
        reCalculateRoute(null)
    }

    override fun destroy(destroyNavi: Boolean) {
        // Order of steps: stop navigation, mark the SDK order as status 0 with driver status 1,
        // detach the listener, stop, remove the relay order and destroy. tsldManager is cleared
        // last so that a later initNavi builds a new one.
        logInfo(TAG, "销毁腾讯司乘同显 orderId=${orderId}, hashCode=$hashTag")
        stopNavigation()
        driverSyncStatus = 700
        orderStatus = 0
        tsldManager?.tlsbOrder?.setOrderStatus(orderStatus)?.setOrderType(0)?.setDrvierStatus(1)
        tsldManager?.removeTLSDriverListener(driverListener)
        tsldManager?.stop()
        tsldManager?.removeRelayOrder()
        tsldManager?.destroy()
        tsldManager = null
        naviView = null
    }

    override fun removeRelayOrder() {
        // Removes the relay order from the SDK only; no report is sent through syncCallback.
        logInfo(TAG, "移除接力单信息 orderId=${orderId}, hashCode=$hashTag")
        tsldManager?.removeRelayOrder()
    }
}
