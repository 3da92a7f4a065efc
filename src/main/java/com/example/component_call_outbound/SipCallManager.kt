/*
 * Runs one outbound SIP call through the VCallManager singleton and passes its progress to Flutter
 * as "callBackResult" events. makeCall turns the Flutter map into init parameters, releases any
 * earlier session, registers this object as the phone listener once, initializes the SDK, switches
 * to speaker, starts watching live-audio routes and then dials. hangUpCall hangs up, stops
 * Bluetooth SCO, stops watching routes and schedules a release 500 ms later on the main-thread
 * handler. onCallState stores the latest state, which setMute checks, and reportCallState maps it
 * to an event. The speakerphone flag and Bluetooth SCO are kept opposite whenever a SCO output
 * device exists.
 */
package com.example.component_call_outbound

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaRouter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import cn.evdelin.service.manager.IVCallCallListener
import cn.evdelin.service.manager.VCallManager
import cn.evdelin.service.manager.bean.InitParamsBean
import cn.evdelin.service.manager.bean.ServiceParamsBean

import io.flutter.plugin.common.MethodChannel

class SipCallManager(private val methodChannel: MethodChannel, private val context: Context) :
    IVCallCallListener {

    /**
     * Holds the latest SDK state from onCallState. setMute acts only on 5, the state reported as
     * "out.accepted". The initial 0 maps to no event.
     */
    private var callState = 0

    /**
     * Runs the delayed terminated and release runnables on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * Makes setPhoneListener and removePhoneListener happen in pairs across repeated calls.
     */
    private var phoneListenerRegistered = false

    private fun buildInitParams(params: Map<*, *>): InitParamsBean? {
        val serverIp = params["sipIP"] as? String
        // The port may arrive as an Int or as a numeric String. For example, "5060" becomes 5060,
        // while "abc" becomes null and makes the whole build fail.
        val port = when (val portValue = params["sipPort"]) {
            is String -> portValue.toIntOrNull()
            is Int -> portValue
            else -> null
        }
        val domain = params["domain"] as? String
        val sipId = params["sipId"] as? String
        val password = params["sipPassword"] as? String
        // All five settings are required. If any one is missing or empty, the result is null and
        // makeCall returns false before touching the current session.
        if (serverIp.isNullOrEmpty() || port == null || domain.isNullOrEmpty() ||
            sipId.isNullOrEmpty() || password.isNullOrEmpty()
        ) {
            return null
        }
        // The serviceParams map is optional, and a missing one passes null. Inside it, absent
        // flags default to false and absent strings stay null.
        val serviceParams = (params["serviceParams"] as? Map<*, *>)?.let {
            val openIce = it["openIce"] as? Boolean ?: false
            val openStun = it["openStun"] as? Boolean ?: false
            val stunService = it["stunService"] as? String
            val tcp = it["tcp"] as? Boolean ?: false
            val codeC = it["codeC"] as? String
            val sendLog = it["sendLog"] as? Boolean ?: false
            val uploadLog = it["uploadLog"] as? Boolean ?: false
            val uploadLogUrl = it["uploadLogUrl"] as? String
            ServiceParamsBean().apply {
                setOpenIce(openIce)
                setOpenStun(openStun)
                setTcp(tcp)
                setStunService(stunService)
                setCodeC(codeC)
                setSendLog(sendLog)
                setUploadLog(uploadLog)
                setUploadLogUrl(uploadLogUrl)
            }
        }
        return InitParamsBean().apply {
            setServerIpV(serverIp)
            setServerPortV(port)
            setDomain(domain)
            setSipId(sipId)
            setPassWord(password)
            setServiceParams(serviceParams)
        }
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Registered in makeCall and removed in hangUpCall, so route events are only handled while a
     * call is set up.
     */
    private val routeCallback: MediaRouter.Callback = object : MediaRouter.Callback() {
        override fun onRouteSelected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
            if (routeIsBluetooth(info)) {
                Log.d(CALL_TAG, "蓝牙音频路由已选择")
            }
        }

        override fun onRouteUnselected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
            // 路由未被选中，无需额外处理
        }

        override fun onRouteAdded(router: MediaRouter, info: MediaRouter.RouteInfo) {
            if (routeIsBluetooth(info)) {
                Log.d(CALL_TAG, "蓝牙音频路由添加")
                // When a Bluetooth route appears and the speaker is off, the call audio moves to
                // Bluetooth SCO.
                if (!audioManager.isSpeakerphoneOn) {
                    updateBluetoothSco(false)
                }
            }
        }

        override fun onRouteRemoved(router: MediaRouter, info: MediaRouter.RouteInfo) {
            if (routeIsBluetooth(info)) {
                Log.d(CALL_TAG, "蓝牙音频路由移除")
            }
        }

        override fun onRouteChanged(router: MediaRouter?, info: MediaRouter.RouteInfo?) {
            // 路由属性变更，无需额外处理
        }

        override fun onRouteVolumeChanged(router: MediaRouter?, info: MediaRouter.RouteInfo?) {
            // 音量变更不影响蓝牙路由判断
        }

        override fun onRouteGrouped(router: MediaRouter?, info: MediaRouter.RouteInfo?, group: MediaRouter.RouteGroup?, index: Int) {
            // 路由分组变更，无需额外处理
        }

        override fun onRouteUngrouped(router: MediaRouter?, info: MediaRouter.RouteInfo?, group: MediaRouter.RouteGroup?) {
            // 路由取消分组变更，无需额外处理
        }
    }
    private val mediaRouter = context.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter

    private fun routeIsBluetooth(info: MediaRouter.RouteInfo?): Boolean {
        // Below API 24, deviceType cannot be read, so every route counts as Bluetooth.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true
        }
        val deviceType = info?.deviceType ?: return false
        return deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_BLUETOOTH
    }

    private fun updateBluetoothSco(speakerOn: Boolean) {
        Log.d(
            CALL_TAG,
            "BluetoothSocOn: ${audioManager.isBluetoothScoOn}, SpeakerOn: ${audioManager.isSpeakerphoneOn}, BluetoothA2DPOn: ${audioManager.isBluetoothA2dpOn}"
        )
        // Acts only if a SCO output device is present. Otherwise neither the speaker nor the SCO
        // state changes here.
        val bluetoothDevice =
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).firstOrNull {
                it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            }
        if (bluetoothDevice != null) {
            if (speakerOn) {
                audioManager.stopBluetoothSco()
            } else {
                audioManager.startBluetoothSco()
            }
            // For example, speakerOn = true stops SCO and clears the SCO flag, while false starts
            // SCO and sets the flag.
            audioManager.setBluetoothScoOn(!speakerOn)
        }
    }

    private fun reportCallState(callState: Int, callCode: Int, des: String?) {
        // 将 SDK 呼叫状态映射为 Flutter 端的回调类型
        val callBackType = when (callState) {
            2 -> "out.incoming"
            3 -> "out.ring"
            1 -> "out.progress"
            7 -> "out.failed"
            4 -> "out.connecting"
            5 -> "out.accepted"
            // 通话结束，按状态码区分挂断、拒接与失败
            6 -> when (callCode) {
                200 -> "out.bye"
                480 -> "out.rejected"
                else -> "out.failed"
            }
            else -> ""
        }
        if (callBackType.isNotEmpty()) {
            methodChannel.invokeMethod(
                "callBackResult",
                mapOf("type" to callBackType, "message" to des)
            )
        }

        // Each failure is followed 500 ms later by "out.terminated". Cancelling the pending
        // runnable first means that several failures within that window produce only one
        // terminated event.
        if (callBackType == "out.failed") {
            handler.removeCallbacks(terminatedRunnable)
            handler.postDelayed(terminatedRunnable, 500)
        }
    }

    private val terminatedRunnable = Runnable {
        methodChannel.invokeMethod(
            "callBackResult",
            mapOf("type" to "out.terminated", "message" to "")
        )
    }

    /**
     * Runs 500 ms after hangUpCall. It releases the SDK and unregisters this listener, after which
     * no further SDK callbacks reach this object.
     */
    private val releaseRunnable = Runnable {
        releaseVCall()
        if (phoneListenerRegistered) {
            VCallManager.getInstance().removePhoneListener()
            phoneListenerRegistered = false
        }
    }

    private fun releaseVCall() {
        if (VCallManager.getInstance().initState) {
            VCallManager.getInstance().release()
        }
        // When makeCall calls this directly, it also cancels a release still pending from a recent
        // hang-up, so that release cannot tear down the new call.
        handler.removeCallbacks(releaseRunnable)
    }

    /**
     * 获取通话状态
     */
    fun isInCall() = VCallManager.getInstance().isConnection

    /**
     * 发起通话
     * [phone] 呼叫号码
     * [params] SIP 初始化参数
     */
    fun makeCall(phone: String, params: Map<*, *>): Boolean {
        Log.d(CALL_TAG, "makeCall to $phone")
        val initParams = buildInitParams(params) ?: return false
        releaseVCall()
        if (!phoneListenerRegistered) {
            VCallManager.getInstance().setPhoneListener(this)
            phoneListenerRegistered = true
        }
        VCallManager.getInstance().init(initParams)
        // Every call starts on speaker. Because of this, any SCO link is stopped until a Bluetooth
        // route is added with the speaker off.
        switchSpeakerMode(true)
        //监听音频设备
        mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, routeCallback)
        VCallManager.getInstance().makeCallDirect(phone, null)
        return true
    }

    /**
     * 挂断通话
     */
    fun hangUpCall() {
        Log.d(CALL_TAG, "hangUp")
        VCallManager.getInstance().hangUp()
        val device = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .find { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
        if (device != null) {
            audioManager.stopBluetoothSco()
        }
        mediaRouter.removeCallback(routeCallback)
        // A makeCall within these 500 ms releases the SDK itself and cancels this runnable.
        handler.postDelayed(releaseRunnable, 500)
    }

    /**
     * 切换免提
     * [enable] 是否开启免提
     * @return 是否切换成功
     */
    fun switchSpeakerMode(enable: Boolean): Boolean {
        Log.d(CALL_TAG, "switchSpeakerMode to $enable")
        // Returns true in every case, whether or not a SCO device changed.
        audioManager.isSpeakerphoneOn = enable
        updateBluetoothSco(enable)
        return true
    }

    /**
     * 设置静音状态
     * @param silent 是否静音
     * @return 设置是否成功（仅在通话中有效）
     */
    fun setMute(silent: Boolean): Boolean {
        return if (callState == 5) {
            if (silent) {
                VCallManager.getInstance().mute()
            } else {
                VCallManager.getInstance().unMute()
            }
            true
        } else {
            false
        }
    }

    /**
     * onCallState 参数说明
     * [callId] 呼叫唯一标识号
     * [callState] 呼叫状态
     * [statusCode] 呼叫事由 code
     * [callStatus] 呼叫事由
     * [callCode] C码
     */
    override fun onCallState(
        callId: String?,
        callState: Int,
        statusCode: Int,
        callStatus: String?,
        callCode: String?,
    ) {
        // The state is stored before reporting so that setMute sees it. For state 6, statusCode,
        // not the callCode string, decides which event is sent.
        this.callState = callState
        reportCallState(callState, statusCode, callStatus)
        Log.d(CALL_TAG, "onCallState($callState,$statusCode)  des:$callStatus")
    }

    /**
     * 来电（振铃）
     *
     * @param displayName
     * @param callID
     */
    override fun onIncomingCall(displayName: String?, callID: Int) {
        Log.d(CALL_TAG, "onIncomingCall() called with: displayName = $displayName, callID = $callID")
    }

    /**
     * 被叫响铃状态(第三方)
     *
     * @param callId
     * @param callTime
     */
    override fun onCalledRing(callId: String?, callTime: Long) {
        Log.d(CALL_TAG, "onCalledRing() called with: callId = $callId, ringingTime = $callTime")
    }

    /**
     * 错误码类型
     *
     * @param errorCode
     * @param msg
     */
    override fun onError(errorCode: Int, msg: String?) {
        // Errors are only logged and never forwarded to Flutter.
        Log.d(CALL_TAG, "onError() called with: errorCode = $errorCode, errorDes = $msg")
    }

    /**
     * This overload ignores incoming notifications. Only outbound calls are handled.
     */
    override fun onIncomingCall(incomingType: Int) {
    }

    /**
     * 注册结果
     *
     * @param registration
     */
    override fun onRegistration(registration: Int) {
    }

    /**
     * 消息通道
     *
     * @param message
     */
    override fun onMessage(message: String) {
         Log.d(CALL_TAG, "onMessage() called with: msg = $message")
    }

    /**
     * SDK log lines are dropped.
     */
    override fun onLog(message: String?) {

    }

    /**
     * 上传日志结果回调
     *
     * @param message 上传结果信息
     * @param code 错误码
     */
    override fun onUploadLogResult(message: String?, code: Int) {

    }

    /**
     * 网络质量
     *
     * @param delay
     * @param netLevel
     * @param desc
     */
    override fun onNetQuality(delay: Long, netLevel: Int, desc: String?) {
        // Network quality is only logged and never forwarded to Flutter.
        Log.d(CALL_TAG, "onNetQuality() called with: delay = $delay, level = $netLevel, levelDes = $desc")
    }

    companion object {
        private const val CALL_TAG = "SipCallManager"
    }
}
