/*
 * Connects a TtsChannel to the Flutter engine. The channel is built from the application context
 * and attached to the binary messenger when the plugin joins the engine, then released and dropped
 * when it leaves. The Activity callbacks are empty, so the channel never receives an Activity.
 */
package com.briletia.text_to_speech

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class TtsPlugin : FlutterPlugin, ActivityAware {

    private var callPlugin: TtsChannel? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val context = flutterPluginBinding.applicationContext
        callPlugin = TtsChannel(context)
        val messenger = flutterPluginBinding.binaryMessenger
        callPlugin!!.attachMessenger(messenger)
    }

    override fun onDetachedFromActivity() {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        callPlugin?.release()
        // Clearing the field leaves the plugin ready for a later engine attach, which builds a new
        // channel.
        callPlugin = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }
}
