/*
 * Base Flutter container activity: on creation it applies route arguments from the intent
 * (orientation, optional instant transition), keeps the screen on and sets Application.loggedIn.
 * It owns one MethodChannel, set up by configureFlutterChannel and detached by
 * releaseFlutterChannel.
 */
package com.briletia.driver

import android.os.Bundle
import android.view.WindowManager
import flutterchannel.FlutterChannelOwner
import com.gtbluesky.fusion.container.FusionFragmentActivity
import com.melberen.common.utils.log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * FlutterActivity 基类
 */
open class FlutterBaseActivity: FusionFragmentActivity(), FlutterChannelOwner {

    private var methodChannel: MethodChannel? = null

    override fun configureFlutterChannel(binaryMessenger: BinaryMessenger) {
        methodChannel = MethodChannel(binaryMessenger, "container_related_channel").also {
            it.setMethodCallHandler { call, result ->
                onMethodCall(this, call, result)
            }
        }
    }

    /**
     * Called from onCreate with the route arguments, which may be null; it does nothing here.
     */
    open fun setOrientation(args: Map<*,*>?) {

    }

    /**
     * 统一处理多容器共用的MethodChannel响应
     */
    private fun onMethodCall(activity: FlutterBaseActivity, call: MethodCall, result: MethodChannel.Result) {
        // Every method name gets a success reply, e.g. method "foo" yields
        // "container_related_channel：<activity>_foo".
        result.success("container_related_channel：${activity}_${call.method}")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log(javaClass.simpleName, "onCreate, taskId:$taskId, flags:${intent.flags}, ${savedInstanceState != null}")
        // The as? cast gives null when the extra is absent or not a Map.
        val args = intent.getSerializableExtra("ROUTE_ARGS") as? Map<*, *>
        setOrientation(args)
        // Only a Boolean true matches, so a null map or a missing key keeps the default animation.
        if (args?.get("useRoot") == true) {
            overridePendingTransition(0, 0)
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Application.loggedIn = true
        log(localClassName, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        log(localClassName, "onDestroy")
    }

    override fun releaseFlutterChannel() {
        // Clearing the handler stops further Flutter calls from reaching this activity.
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
    }
}
