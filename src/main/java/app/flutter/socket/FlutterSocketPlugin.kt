/*
 * Forwards each Flutter plugin lifecycle callback to a MapFlutterSctxPlugin delegate. The delegate
 * is created when the engine attaches and dropped when it detaches, so activity callbacks that
 * arrive outside that window do nothing. Detach and reattach for config changes reuse the plain
 * activity handlers.
 */
package app.flutter.socket

import com.briletia.map.flutter_bundle.sctx.MapFlutterSctxPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class FlutterSocketPlugin : FlutterPlugin, ActivityAware {
    private var delegate: MapFlutterSctxPlugin? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        delegate?.onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        delegate?.onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The delegate is stored before its own onAttachedToEngine runs, so it is already set when
        // activity callbacks follow.
        MapFlutterSctxPlugin().also {
            delegate = it
        }.onAttachedToEngine(binding)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        delegate?.onDetachedFromEngine(binding)
        delegate = null
    }
}
