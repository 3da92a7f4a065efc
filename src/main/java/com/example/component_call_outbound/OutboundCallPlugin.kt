/*
 * Bridges Flutter method-channel requests to a SipCallManager that places and controls one
 * outbound call. The plugin builds that manager when it attaches to the engine and hands it the
 * same channel, so call-state events flow back to Dart over it. Each request's arguments are
 * checked or defaulted here before the manager is called, and the manager's return value becomes
 * the reply.
 */
package com.example.component_call_outbound

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class OutboundCallPlugin: FlutterPlugin, MethodCallHandler {

    private lateinit var channel : MethodChannel
    private lateinit var sipManager: SipCallManager
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {

        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.briletia.driver/business_outbound_call")
        channel.setMethodCallHandler(this)
        // The manager needs both the channel and the application context, so it can only be
        // created here, after the channel exists.
        sipManager = SipCallManager(channel , flutterPluginBinding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "makeCallPhone" -> {
                val arguments = call.arguments as? Map<*, *>
                val phone = arguments?.get("phoneNumber") as? String
                // A missing map, a non-string number or an empty number all fail this check and
                // reply with error code "0". When it passes, the whole argument map goes on as SIP
                // settings.
                if (!phone.isNullOrEmpty()){
                    result.success(sipManager.makeCall(phone, (call.arguments as Map<*, *>)))
                }else{
                    result.error("0","makeCallPhone参数不合法",null)
                }
            }
            "switchOutType" -> {
                val arguments = call.arguments as? Map<*, *>
                // A missing or non-Boolean "isSpeaker" falls back to false, which turns the
                // speaker off.
                val type = arguments?.get("isSpeaker") as? Boolean ?: false
                result.success(sipManager.switchSpeakerMode(type))
            }
            "inCalling" -> {
                result.success(sipManager.isInCall())
            }
            "toggleMute" -> {
                // Unlike the other requests, the argument here is a bare Boolean and not a map.
                val type = call.arguments as? Boolean ?: false
                result.success(sipManager.setMute(type))
            }
            "hangUp" -> {
                sipManager.hangUpCall()
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }
}
