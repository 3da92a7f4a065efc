/*
 * Contract for geofences that report entering, leaving or staying to a listener.
 */
package com.briletia.driver.map.location

import com.briletia.driver.map.bean.T3LatLng

interface FenceClient {
    fun startFence(action: Int, listener: FenceListener)

    fun resumeFence()

    fun removeFence()

    fun pauseFence()

    fun addPolygonFence(polygon: List<T3LatLng>, fenceId: String)

    interface FenceListener {
        fun onFenceEvent(action: Int, fenceId: String)
    }

    companion object {
        /**
         * The actions are bit flags, so they can be combined: 3 means in and out, and 7 means all
         * three.
         */
        const val ACTION_IN: Int = 1
        const val ACTION_OUT: Int = 2
        const val ACTION_STAY: Int = 4
    }
}
