/*
 * LifecycleRegistry collects NetworkStateListener instances. When the first one is added, it
 * registers one default-network callback, and that callback's events reach every listener as the
 * LOST, UNAVAILABLE or AVAILABLE constant.
 */
package com.melberen.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.melberen.common.appContext

/** Hears the default network come and go: [LOST], [UNAVAILABLE] or [AVAILABLE]. */
interface NetworkStateListener {
    fun onStateChanged(state: Int)

    companion object {
        const val LOST = 1
        const val UNAVAILABLE = 2
        const val AVAILABLE = 3
    }
}

/** Network state listeners, fed by one default-network callback registered with the first. */
object LifecycleRegistry {
    private val listeners = mutableSetOf<NetworkStateListener>()
    private var registered = false

    fun addListener(listener: NetworkStateListener) {
        listeners.add(listener)
        // Listeners added later only join the set. They hear nothing until the next network
        // change.
        if (registered) return
        registered = true
        val cm = appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notify(NetworkStateListener.AVAILABLE)
            override fun onLost(network: Network) = notify(NetworkStateListener.LOST)
            override fun onUnavailable() = notify(NetworkStateListener.UNAVAILABLE)
        })
    }

    /**
     * Moves the callback's events onto the main thread, and copies the set so that a listener may
     * add another while being told.
     */
    private fun notify(state: Int) = runOnMainThread { listeners.toList().forEach { it.onStateChanged(state) } }
}
