/*
 * Declares the calls a caller makes on an order-sync engine. initNavi sets it up, and
 * setNormalOrder, setPoolOrder or setRelayOrder load an order. The state setters then move that
 * order on, updateDriverLocation feeds positions, and destroy tears it down.
 */
package com.briletia.driver.map.sctx

import android.content.Context
import android.location.Location
import com.briletia.driver.map.bean.OrderSyncReq
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.order.T3OrderInfo
import com.briletia.driver.map.bean.order.T3PointInfo
import com.briletia.driver.map.bean.order.T3SCTXConfig
import com.briletia.driver.map.navi.T3NaviView

interface SctxService {

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface SyncCallback {
        fun syncOrder(orderSyncReq: OrderSyncReq, action: (() -> Unit)?) = Unit
        fun setLocationListener(onLocationChange: (Location?) -> Unit) = Unit
        fun onDriverRouteEvent(code: Int) = Unit
    }

    /**
     * In SctxServiceImpl the other calls act on the controller created here, so their controller
     * calls are skipped until this has run.
     */
    fun initNavi(context: Context, config: T3SCTXConfig, view: T3NaviView?)

    fun setNormalOrder(orderInfo: T3OrderInfo)

    fun setPoolOrder(mainOrderId: String, pointList: List<T3PointInfo>)

    fun setRelayOrder(relayOrderId: String, start: T3Poi)

    fun removeRelayOrder()

    fun setRouteCallback(callback: LocationListener2?)

    fun setPickupState(preLocation: List<Location>?)

    fun setWaitingState()

    fun setTransportState(preLocation: List<Location>?)

    fun setFinishedState()

    fun setCancelState()

    fun resumeNavi()

    fun updateDriverLocation(latLng: T3LatLng)

    /**
     * In SctxServiceImpl, true releases AMapNavi's location manager and false occupies it.
     */
    fun destroy(destroyNavi: Boolean)

    fun getMapType(): Int
}
