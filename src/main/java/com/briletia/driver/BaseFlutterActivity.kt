/*
 * Base for the Flutter container activities. On creation it reads the route arguments from the
 * launching intent, passes them to the setOrientation hook, skips the enter animation for root
 * routes, keeps the screen on and marks the app as logged in. It owns one method channel, set up
 * when a binary messenger is supplied and cleared on release, which answers each call with a
 * string naming this activity and the method.
 */
package com.briletia.driver

import android.os.Bundle
import android.view.WindowManager
import com.gtbluesky.fusion.container.FusionFragmentActivity
import com.melberen.common.utils.log
import flutterchannel.FlutterChannelOwner
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

open class BaseFlutterActivity : FusionFragmentActivity(), FlutterChannelOwner {

    private var channel: MethodChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val name = javaClass.simpleName
        log(name, "onCreate, taskId:$taskId, flags:${intent.flags}, ${savedInstanceState != null}")

        // An extra that is missing or is not a Map gives null.
        val args = intent.getSerializableExtra("ROUTE_ARGS") as? Map<*, *>
        setOrientation(args)

        // Compared with true, so a missing key or a non-Boolean value keeps the normal transition.
        if (args?.get("useRoot") == true) {
            overridePendingTransition(0, 0)
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        Application.loggedIn = true

        log(this.localClassName, "onCreate")
    }

    open fun setOrientation(args: Map<*, *>?) {
    }

    override fun onDestroy() {
        super.onDestroy()

        log(this.localClassName, "onDestroy")
    }

    override fun configureFlutterChannel(binaryMessenger: BinaryMessenger) {
        channel = MethodChannel(binaryMessenger, "container_related_channel").apply {
            setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
                result.success("container_related_channel：${this@BaseFlutterActivity}_${call.method}")
            }
        }
    }

    override fun releaseFlutterChannel() {
        channel?.setMethodCallHandler(null)
        channel = null
    }
}
