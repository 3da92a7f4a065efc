/*
 * Registers a method channel named location_flutter_channel when attached to the Flutter engine
 * and routes its calls to a LocationManager built on that same channel. On detach it unhooks the
 * handler and stops that manager.
 */
package com.briletia.map.flutter_bundle.location

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class FlutterLocationPlugin : FlutterPlugin {
  private var methodChannel : MethodChannel? = null
  private var locationManager: LocationManager? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val mBinaryMessenger = flutterPluginBinding.getBinaryMessenger()
    methodChannel = MethodChannel(mBinaryMessenger, "location_flutter_channel")
    locationManager = LocationManager(methodChannel!!)
    methodChannel?.setMethodCallHandler(locationManager)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding){
    methodChannel?.setMethodCallHandler(null)
    locationManager?.stopAll()
  }
}
