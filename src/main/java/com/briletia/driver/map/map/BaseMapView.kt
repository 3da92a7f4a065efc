package com.briletia.driver.map.map

import android.os.Bundle

/**
 * A map or navigation view that follows its host's lifecycle, as [MapLifecycle] describes
 * without keeping the state.
 */
interface BaseMapView {
    fun onCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onRestart()
    fun onDestroy()
}
