/*
 * Exposes a map view's MapController, its Android View, and its visibility, size and size-change
 * hooks.
 */
package com.briletia.driver.map.map

import android.view.View

interface MapView2 : BaseMapView {
    fun getMap(): MapController

    fun getView():View

    fun setVisibility(visibility:Int)
    fun getWidth(): Int
    fun getHeight(): Int

    fun onSizeChanged(w:Int, h:Int, oldw:Int, oldh:Int)
}
