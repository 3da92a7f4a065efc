/*
 * Implements FenceClient on top of the AMap GeoFenceClient, which delivers fence events as
 * broadcasts. startFence picks a broadcast action unique to this instance, turns the FenceClient
 * flags into AMap trigger flags, asks AMap for a pending intent with that action and registers the
 * receiver. The receiver turns each broadcast's event and customId into a listener call.
 * removeFence unregisters the receiver, removes the fences and drops the listener. Events reach
 * the listener only between startFence and removeFence.
 */
package com.briletia.driver.map.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import com.amap.api.fence.GeoFenceClient
import com.amap.api.location.DPoint
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.briletia.driver.map.bean.T3LatLng

class GDFenceClient(val context: Context) : FenceClient {
    private val geoFenceClient: GeoFenceClient = GeoFenceClient(context)

    private var listener: FenceClient.FenceListener? = null
    private var started: Boolean = false
    private var fenceAction: String? = null
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Holds the id of the last fence entered; it is not cleared when that fence is left.
        private var lastInFence: String?  = null
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent.action == fenceAction) {
                // A broadcast with no extras or no customId is dropped.
                val bundle = intent.extras ?: return
                val status = bundle.getInt("event")
                val customId = bundle.getString("customId")
                if (customId == null) {
                    return
                }
                // 1: 进入围栏, 2: 离开围栏, 3: 停留在围栏内
                when (status) {
                    1 -> {
                        Log.d("wsd", "in fence $customId")
                        lastInFence = customId
                        listener?.onFenceEvent(FenceClient.ACTION_IN, customId)
                    }
                    2 -> {
                        Log.d("wsd", "out fence $customId")
                        // An exit is forwarded only if no fence has been entered yet or it is for
                        // the last fence entered; after entering A, an exit from B is dropped and
                        // an exit from A is passed on.
                        if (lastInFence.isNullOrEmpty() || TextUtils.equals(lastInFence, customId)) {
                            listener?.onFenceEvent(FenceClient.ACTION_OUT, customId)
                        }
                    }
                    3 -> {
                        Log.d("wsd", "stay fence $customId")
                        listener?.onFenceEvent(FenceClient.ACTION_STAY, customId)
                    }
                }
            }
        }
    }

    override fun startFence(action: Int, listener: FenceClient.FenceListener) {
        // Calls while started are ignored, so the first listener and actions stay in force until
        // removeFence.
        if (started) {
            return
        }
        this.listener = listener
        // Adding hashCode gives each instance its own action, so one instance's receiver does not
        // pick up broadcasts meant for another.
        fenceAction = context.packageName + ".ACTION.FENCE_" + this.hashCode()

        // Each FenceClient bit present adds the matching AMap flag; action 3 gives GEOFENCE_IN or
        // GEOFENCE_OUT.
        var fanceAction = 0
        if (action and FenceClient.ACTION_IN == FenceClient.ACTION_IN) {
            fanceAction = fanceAction or GeoFenceClient.GEOFENCE_IN
        }
        if (action and FenceClient.ACTION_OUT == FenceClient.ACTION_OUT) {
            fanceAction = fanceAction or GeoFenceClient.GEOFENCE_OUT
        }
        if (action and FenceClient.ACTION_STAY == FenceClient.ACTION_STAY) {
            fanceAction = fanceAction or GeoFenceClient.GEOFENCE_STAYED
        }

        geoFenceClient.setActivateAction(fanceAction)
        geoFenceClient.createPendingIntent(fenceAction)
        context.registerReceiver(receiver, IntentFilter(fenceAction))
        started = true
    }

    override fun resumeFence() {
        geoFenceClient.resumeGeoFence()
    }

    override fun removeFence() {
        // The receiver is unregistered only while started, because Android throws when
        // unregistering a receiver that is not registered.
        if (started) {
            context.unregisterReceiver(receiver)
            started = false
        }
        geoFenceClient.removeGeoFence()
        listener = null
    }

    override fun pauseFence() {
        geoFenceClient.pauseGeoFence()
    }

    override fun addPolygonFence(polygon: List<T3LatLng>, fenceId: String) {
        // An empty polygon adds no fence.
        if (polygon.isEmpty()) {
            return
        }
        val pointList = ArrayList<DPoint>(polygon.size)
        for (latLng in polygon) {
            pointList.add(DPoint(latLng.latitude, latLng.longitude))
        }
        geoFenceClient.addGeoFence(pointList, fenceId)
    }
}
