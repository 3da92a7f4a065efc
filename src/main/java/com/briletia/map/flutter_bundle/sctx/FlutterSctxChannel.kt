/*
 * Connects a Flutter method channel to a native sync service created by MapEngineRegistry for the
 * given map type. Flutter calls set order info, trip states, carpool waypoints and relay orders on
 * that service, and anything else goes to the parent manager. The service calls back through
 * SyncCallback and LocationListener2, and those callbacks push order sync data, passenger
 * positions and route events up to Flutter or ask Flutter for the user's location. The order
 * stored by setOrderInfo supplies the session id for the later pickup and on-board states, so it
 * should arrive first.
 */
package com.briletia.map.flutter_bundle.sctx

import android.location.Location
import com.melberen.common.application
import com.briletia.driver.map.bean.OrderSyncReq
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.T3Location
import com.briletia.driver.map.bean.T3NaviSession
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.order.T3OrderInfo
import com.briletia.driver.map.bean.order.T3PointInfo
import com.briletia.driver.map.bean.order.T3SCTXConfig
import com.briletia.driver.map.navi.T3NaviView
import com.briletia.driver.map.sctx.LocationListener2
import com.briletia.driver.map.sctx.SctxService
import com.briletia.map.flutter_bundle.enum_.SctxChannelKey
import com.briletia.map.flutter_bundle.navi.FlutterNaviEngineManager
import com.briletia.map.flutter_bundle.utils.LocationJson
import com.briletia.map.flutter_bundle.utils.MapLogger
import engine.MapEngineRegistry
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

/**
 * channelKey decides whether notifyFlutter forwards anything, and config is reused each time
 * initNavi is called.
 */
class FlutterSctxChannel(
    private val channelKey: SctxChannelKey,
    private val config: T3SCTXConfig,
    mapType: Int,
    channelName: String,
    binaryMessenger: BinaryMessenger
) : FlutterNaviEngineManager(mapType, channelName, binaryMessenger), SctxService.SyncCallback,
    LocationListener2 {

    /**
     * Built once in init from the registry, with this instance passed in, and used for every
     * native call in this class.
     */
    private val sctxController: SctxService

    /**
     * Stays null until a setOrderInfo call parses successfully, and until then the navi sessions
     * get a null sessionId.
     */
    private var currentOrderInfo: T3OrderInfo? = null

    init {
        // The sequence is create, initialize without a view, then register this instance as the
        // route callback; bindNaviView later re-runs initNavi with a real view.
        sctxController = MapEngineRegistry.createSyncManager(mapType, this)
        sctxController.initNavi(application(), config, null)
        sctxController.setRouteCallback(this)
    }

    override fun syncOrder(orderSyncReq: OrderSyncReq, action: (() -> Unit)?) {
        // Both fields are nulled before serializing, so they are sent to Flutter as empty values
        // instead of their native contents.
        orderSyncReq.startAddress = null
        orderSyncReq.destLocation = null
        // The continuation runs on success, error and notImplemented alike, so the caller
        // continues even when Flutter fails or has no handler.
        notifyFlutterOnMain("syncOrderInfo", gson.toJson(orderSyncReq), object : Result {
            override fun success(result: Any?) {
                action?.invoke()
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                action?.invoke()
            }

            override fun notImplemented() {
                action?.invoke()
            }

        })
    }

    /**
     * Forwards the passenger position with its source code unchanged; with the ASSIST key this is
     * dropped by notifyFlutter below.
     */
    override fun onLocationUpdate(position: T3LatLng, source: Int) {
        notifyFlutter(
            "passengerPositionChange", mapOf(
                "latitude" to position.latitude,
                "longitude" to position.longitude,
                "source" to source,
            )
        )
    }


    /**
     * Asks Flutter for the user location and answers the listener exactly once, with null when the
     * reply is not a map, errors or is unimplemented.
     */
    override fun setLocationListener(onLocationChange: (Location?) -> Unit) {
        notifyFlutterOnMain("getUserLocation", null, object : Result {
            override fun success(result: Any?) {
                @Suppress("UNCHECKED_CAST") val args = result as? Map<String, Any>
                if (args == null) {
                    onLocationChange.invoke(null)
                    return
                }
                onLocationChange.invoke(
                    T3Location(args["provider"] as? String ?: "gps").also { location ->

                        location.longitude = args["longitude"] as Double
                        // Latitude and longitude are taken as required, while the fields below
                        // fall back to zero. For example, {"latitude": 30.5, "longitude": 114.3}
                        // gives altitude 0.0, bearing 0, speed 0 and time 0, with provider "gps".
                        location.latitude = args["latitude"] as Double
                        location.altitude = args["altitude"] as? Double ?: 0.0
                        location.bearing = (args["bearing"] as? Double)?.toFloat() ?: 0F
                        location.accuracy = (args["accuracy"] as? Double)?.toFloat() ?: 0F
                        location.speed = (args["speed"] as? Double)?.toFloat() ?: 0F
                        location.time = args["timestamp"] as? Long ?: 0
                    })
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                onLocationChange.invoke(null)
            }

            override fun notImplemented() {
                onLocationChange.invoke(null)
            }

        })
    }

    override fun destroyNavi(destroyNavi: Boolean) {
        // The flag is handed straight to the service, which decides what it tears down.
        sctxController.destroy(destroyNavi)
    }

    override fun notifyFlutter(method: String, arguments: Any?) {
        // With the ASSIST key every message routed through this method is discarded, including
        // positions and route events.
        if (channelKey == SctxChannelKey.ASSIST) {
            return
        }
        super.notifyFlutter(method, arguments)
    }

    override fun onDriverRouteEvent(code: Int) {
        // The route event code reaches Flutter under the key "type".
        notifyFlutter("clientSelectRouteResult", mapOf("type" to code))
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // The hashCode in the log tells apart several channel instances that may be alive at once.
        MapLogger.logNaviWarning("FlutterSCTX(${hashCode()}) onMethodCall: ${call.method}")
        when (call.method) {

            "setWaitForPassengerState" -> {//司机到达预约地
                sctxController.setWaitingState()
                result.success(true)
            }

            "setPickUpPassengerState" -> {//接驾
                //更新session为接乘客状态
                naviEngine.session =
                    T3NaviSession(
                        sessionId = currentOrderInfo?.orderId,
                        driveScene = 5
                    )
                // The session is replaced with driveScene 5 before the service enters pickup,
                // using locations parsed from a JSON string argument; a non-string argument
                // reaches parseLocations as null.
                sctxController.setPickupState(LocationJson.parseLocations(call.arguments as? String))
                result.success(true)
            }

            "setOrderComplete" -> {//订单结束
                sctxController.setFinishedState()
                result.success(true)
            }

            "setOrderInfo" -> {
                // If either the raw map or the parsed order is missing, Flutter gets false and
                // currentOrderInfo keeps its previous value.
                val args = call.arguments as? Map<String, Any>
                val orderInfo = argumentParser.parseOrderInfo(args)
                if (args != null && orderInfo != null) {
                    val isPublicCar = args["isCarsharing"] as? Boolean ?: false
                    // Carsharing orders are still stored for session ids but are not set as a
                    // normal order; they are set up through setupCarSharingWayPoints instead.
                    if (!isPublicCar) {
                        MapLogger.logNaviWarning("FlutterSctxEngineManager configNormalOrder success")
                        sctxController.setNormalOrder(orderInfo)
                    }
                    currentOrderInfo = orderInfo
                    result.success(true)
                } else {
                    MapLogger.logNaviWarning("FlutterSctxEngineManager setOrderInfo null")
                    result.success(false)
                }
            }

            "setPassengerOnBoardState" -> {//行程开始
                // This is the same session swap as for pickup, but with driveScene 6 for the
                // transport state.
                naviEngine.session =
                    T3NaviSession(
                        sessionId = currentOrderInfo?.orderId,
                        driveScene = 6
                    )
                sctxController.setTransportState(LocationJson.parseLocations(call.arguments as? String))
                result.success(true)
            }

            "removeViaPoint" -> {
                // Despite the method name, the coordinate found here is sent to
                // updateDriverLocation, and false is returned when latitude or longitude is
                // absent.
                val args = call.arguments as? Map<String, Any> ?: emptyMap()
                @Suppress("UNCHECKED_CAST")
                val coordinate = args["coordinate"] as? Map<String, Any>
                val latitude = coordinate?.get("latitude") as? Double
                val longitude = coordinate?.get("longitude") as? Double
                if (latitude != null && longitude != null) {
                    sctxController.updateDriverLocation(T3LatLng(latitude, longitude))
                    result.success(true)
                } else {
                    result.success(false)
                }
            }

            "showNaviRouteLine" -> {
                // Showing and hiding the route line are not handled here and always answer false.
                result.success(false)
            }

            "hideNaviRouteLine" -> {
                result.success(false)
            }

            "reCalculateNaviRoute" -> {
                // Recalculating the route resumes navigation on the service.
                sctxController.resumeNavi()
                result.success(true)
            }

            "removeRelayOrderInfo" -> {
                sctxController.removeRelayOrder()
                result.success(true)
            }

            "setupCarSharingWayPoints" -> {
                // Each waypoint entry needs subOrderId, a coordinate list ordered [latitude,
                // longitude], pointType, distance and eta, or it is skipped. For example,
                // {"subOrderId":"A","coordinate":[30.1,120.2],"pointType":1,"distance":800,"eta":120}
                // becomes a point for order A with length 800 and duration 120.
                val args = call.arguments as? Map<String, Any> ?: emptyMap()
                @Suppress("UNCHECKED_CAST")
                val wayPointsArgs = args["wayPointsInfos"] as? List<Map<String, Any>>
                val wayPoints = mutableListOf<T3PointInfo>()
                if (wayPointsArgs != null) {
                    for (wayPoint in wayPointsArgs) {
                        val orderId = wayPoint["subOrderId"] as? String ?: continue
                        val poiId = wayPoint["poiID"] as? String
                        @Suppress("UNCHECKED_CAST")
                        val location = wayPoint["coordinate"] as? List<Number>
                        if (location != null) {
                            val latitude = location[0].toDouble()
                            val longitude = location[1].toDouble()
                            val pointType = wayPoint["pointType"] as? Int ?: continue
                            val distance = wayPoint["distance"] as? Int ?: continue
                            val eta = wayPoint["eta"] as? Int ?: continue
                            wayPoints.add(
                                T3PointInfo(
                                    orderId = orderId,
                                    point = T3Poi(latitude, longitude, poiId),
                                    pointType = pointType,
                                    length = distance,
                                    duration = eta,
                                )
                            )
                        }

                    }
                }
                val mainOrderId = args["mainRouteID"] as? String

                // The pool order is sent only with a main route id and at least one surviving
                // waypoint; otherwise Flutter gets false.
                if (mainOrderId != null && wayPoints.isNotEmpty()) {
                    sctxController.setPoolOrder(mainOrderId, wayPoints)
                    result.success(true)
                } else {
                    result.success(false)
                }
            }

            "setupRelay" -> {
                val args = call.arguments as? Map<String, Any> ?: emptyMap()
                val sctxId = args["sctxId"] as? String
                @Suppress("UNCHECKED_CAST")
                val beginPosition = args["beginPosition"] as? List<Double>
                // beginPosition is read as [latitude, longitude]; if the list itself is absent,
                // both values are null and the call answers false.
                val latitude = beginPosition?.get(0)
                val longitude = beginPosition?.get(1)
                if (sctxId != null && latitude != null && longitude != null) {
                    sctxController.setRelayOrder(sctxId, T3Poi(latitude, longitude))
                    result.success(true)
                } else {
                    result.success(false)
                }
            }

            else -> super.onMethodCall(call, result)
        }
    }

    fun bindNaviView(naviView: T3NaviView) {
        // Re-initializes the service with the same config, now bound to the given view instead of
        // the null passed in init.
        sctxController.initNavi(application(), config, naviView)
    }
}
