/*
 * Exposes three permission and settings actions to Flutter over the component_permission channel.
 * The engine callbacks register the handler and keep the application context. The activity
 * callbacks track the current Activity, clearing it on detach and restoring it on reattach after
 * configuration changes. Each call prefers the Activity as context and falls back to the
 * application context, which is why the intents it starts carry FLAG_ACTIVITY_NEW_TASK.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PermissionPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Set in onAttachedToEngine and never cleared; it is the fallback whenever no Activity is
     * attached.
     */
    private var applicationContext: Context? = null
    private var activity: Activity? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "component_permission")
        channel.setMethodCallHandler(this)
        applicationContext = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromActivity() {
        this.activity = null
    }

    /**
     * Treated as a full detach; onReattachedToActivityForConfigChanges later stores the recreated
     * Activity.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "openAppSettings") {
            val context = activity ?: applicationContext
            if(context == null) {
                result.success(false)
                return
            }
            try {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + context.packageName)
                // Required when context is the application context, which cannot start an activity
                // outside a new task; NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen
                // out of the back stack and the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                context.startActivity(intent)
                result.success(true)
            } catch (throwable: Throwable) {
                result.success(false)
            }
        } else if (call.method == "fineLocationOpenStatus") {
            val context = activity ?: applicationContext
            // Reports true both when there is no context and when the check throws, so only a
            // successful check that finds the permission denied yields false.
            val openStatus = if (context != null) {
                try {
                    val status = ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    status == PackageManager.PERMISSION_GRANTED
                } catch (throwable: Throwable) {
                    true
                }
            } else {
                true
            }
            result.success(openStatus)
        } else if(call.method == "openSettings"){
            // Only the argument string location_source opens a screen; any other argument does
            // nothing, yet the call still completes with null.
            if(call.arguments == "location_source"){
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val context = activity ?: applicationContext
                context?.startActivity(intent)
            }
            result.success(null)
        }else {
            result.notImplemented()
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

}
