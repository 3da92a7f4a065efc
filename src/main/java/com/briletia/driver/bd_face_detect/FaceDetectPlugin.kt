/*
 * Ties the plugin lifecycle to a FaceDetectHandler. Attaching to the engine builds the handler
 * from the application context, messenger and texture registry. Attaching to an activity hands
 * that activity to the handler, detaching clears it, and detaching from the engine disposes of the
 * handler. Detach and reattach for configuration changes are handled the same way as a full detach
 * and attach.
 */
package com.briletia.driver.bd_face_detect

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class FaceDetectPlugin : FlutterPlugin, ActivityAware {

    private var flutterPluginBinding: FlutterPluginBinding? = null
    private var faceDetectHandler: FaceDetectHandler? = null

    /**
     * Activity callbacks that come before engine attach or after engine detach find the handler
     * null and are ignored.
     */
    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        faceDetectHandler?.setActivity(activityPluginBinding.activity)
    }

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        flutterPluginBinding = binding

        faceDetectHandler = FaceDetectHandler(
            binding.applicationContext,
            binding.binaryMessenger,
            flutterPluginBinding!!.textureRegistry
        )
    }

    override fun onDetachedFromActivity() {
        faceDetectHandler?.clearActivity()
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        faceDetectHandler?.dispose()
        faceDetectHandler = null
        flutterPluginBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
