/*
 * Connects the speech channel to the Flutter engine's lifetime. Attaching to an engine builds a
 * SpeechChannelHandler from the application context and registers it on the binary messenger, and
 * detaching unregisters it and drops the reference.
 */
package com.briletia.text_to_speech

import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class FlutterTtsPlugin : FlutterPlugin, ActivityAware {
    private var handler: SpeechChannelHandler? = null

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        handler = SpeechChannelHandler(flutterPluginBinding.applicationContext)
        handler?.registerChannel(flutterPluginBinding.binaryMessenger)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        handler?.unregisterChannel()
        handler = null
    }

    /**
     * The activity callbacks are empty because the handler and its engines need only the
     * application context.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivity() {
    }
}
