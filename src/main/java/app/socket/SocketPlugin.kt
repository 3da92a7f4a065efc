/*
 * Bridges a Flutter method channel to a socket client. Dart first calls prepare with a URL and
 * device type, then calls login with credentials, after which the client connects and reads those
 * credentials back through getClientId and loginSocket. Incoming messages and connection-state
 * changes are turned into maps and passed through runOnMainThread to be invoked back on the same
 * channel. The credentials live in private companion-object fields shared by every instance, so
 * the last login wins. Attaching to the engine registers this plugin as the client's listener, and
 * detaching disconnects the socket.
 */
package app.socket

import android.os.Build
import com.melberen.common.utils.appVersionCode
import com.melberen.common.utils.appVersionName
import com.melberen.common.utils.getDeviceId
import com.melberen.common.utils.runOnMainThread
import com.t3.socket.T3SocketClient
import com.t3.socket.common.DeviceType
import com.t3.socket.common.MessageType
import com.melberen.socket.common.SocketConnectState
import com.t3.socket.model.LoginSocket
import com.melberen.socket.model.SocketOptions as T3SocketOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONObject
import socket.SocketListener

class SocketPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, SocketListener {
    /**
     * This is set only in onAttachedToEngine, so every notify method requires the plugin to be
     * attached first or the lateinit access throws.
     */
    private lateinit var channel: MethodChannel

    /**
     * Sends the state's code, message, explanation and enum name to Dart under
     * connectStateChanged.
     */
    private fun notifyConnectState(state: SocketConnectState) {
        val result =
            mapOf(
                "code" to state.code,
                "message" to state.message,
                "explain" to state.explain,
                "state" to state.name,
            )
        channel.invokeMethod("connectStateChanged", result)
    }

    private fun notifyLoginSucceeded() {
        channel.invokeMethod("didLoginSucceed", null)
    }

    private fun notifyMessageReceived(
        messageId: String,
        message: String,
        messageType: MessageType,
        customType: String,
    ) {
        // Converts the type to a wire string: most types get fixed names, MESSAGE_ERROR gets its
        // enum name, and CUSTOM gets the caller's customType, so a CUSTOM message with customType
        // "chat" reaches Dart as "chat".
        val result =
            mapOf(
                "messageId" to messageId,
                "data" to message,
                "messageType" to
                    when (messageType) {
                        MessageType.KICK_OUT -> "kickout"
                        MessageType.LOGIN_ACK -> "loginACK"
                        MessageType.LOGIN -> "login"
                        MessageType.ACK -> "ack"
                        MessageType.OFFLINE_MSG -> "offlineMSG"
                        MessageType.MESSAGE_ERROR -> messageType.name
                        MessageType.CUSTOM -> customType
                        MessageType.PUSH -> "push"
                    },
            )
        channel.invokeMethod("onReceivedMessage", result)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(binding.binaryMessenger, "component_websocket_channel")
        channel.setMethodCallHandler(this)

        // Registering here routes socket callbacks and credential lookups through this plugin.
        T3SocketClient.setListener(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Tears down the connection together with the channel handler.
        T3SocketClient.disconnect2()
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        when (call.method) {
            "prepare" -> {
                // Non-map arguments answer false rather than an error, so Dart must check the
                // returned boolean.
                val method = call.arguments as? Map<*, *> ?: run {
                    result.success(false)
                    return
                }
                val deviceType = method["type"] as? Int
                val urlString = method["url"] as? String
                // A missing or unparsable url also answers false; OkHttp's parser accepts only
                // http and https URLs.
                val url = urlString?.toHttpUrlOrNull() ?: run {
                    result.success(false)
                    return
                }
                val options =
                    T3SocketOptions(
                        url.scheme + "://" + url.host,
                        url.port,
                        5,
                        10,
                        12,
                        url.isHttps,
                        0,
                        0,
                    )
                // Type 0 selects driver and 1 selects passenger; a missing or other value, such as
                // 2, selects DEFAULT.
                when (deviceType) {
                    0 -> T3SocketClient.prepare(DeviceType.DRIVER, options)
                    1 -> T3SocketClient.prepare(DeviceType.PASSENGER, options)
                    else -> T3SocketClient.prepare(DeviceType.DEFAULT, options)
                }
                result.success(true)
            }

            "login" -> {
                // 保存登录的用户信息
                val method = call.arguments as? Map<*, *> ?: run {
                    result.success(false)
                    return
                }
                // The values are stored before validation, so a rejected login still overwrites
                // the previous credentials.
                SocketPlugin.userId = method["userId"] as? String
                SocketPlugin.token = method["token"] as? String
                SocketPlugin.deviceId = method["deviceId"] as? String
                // Only userId and token must be non-empty; deviceId may be absent because
                // loginSocket supplies a fallback.
                if (SocketPlugin.userId.isNullOrEmpty() || SocketPlugin.token.isNullOrEmpty()) {
                    result.success(false)
                    return
                }
                // connect2() takes no credentials and reads them back through getClientId and
                // loginSocket.
                T3SocketClient.connect2()
                result.success(true)
            }

            "close" -> {
                T3SocketClient.disconnect2()
                result.success(true)
            }

            "sendMessage" -> {
                val method = call.arguments as? Map<*, *> ?: run {
                    result.success(false)
                    return
                }
                // Here messageType is the custom type string sent alongside MessageType.CUSTOM,
                // not an enum name.
                val messageType = method["messageType"] as? String
                val message = method["message"] as? String
                if (messageType.isNullOrEmpty() || message.isNullOrEmpty()) {
                    result.success(false)
                    return
                }
                T3SocketClient.sendCustomMessage(message, MessageType.CUSTOM, messageType)
                result.success(true)
            }

            "getOfflineMessage" -> {
                // Requests offline messages with size 5 along with the app version and build. Any
                // exception while building or sending is swallowed, and Dart still receives true.
                try {
                    val json = JSONObject()
                    json.put("appVersion", appVersionName())
                    json.put("appBuild", appVersionCode().toString())
                    json.put("size", 5)
                    T3SocketClient.sendMessage(json.toString(), MessageType.OFFLINE_MSG)
                } catch (_: Exception) {
                }
                result.success(true)
            }

            "connectState" -> {
                // Reports the client's current connection flag directly, without waiting for a
                // state callback.
                result.success(T3SocketClient.isConnected())
            }

            else -> {
                // Unknown method names produce notImplemented, which Dart sees as a missing-plugin
                // error.
                result.notImplemented()
            }
        }
    }

    override fun onMessage(
        messageId: String,
        message: String,
        messageType: MessageType,
        customType: String,
    ) {
        // LOGIN_ACK and five message kinds are forwarded to Dart, while LOGIN and ACK are the
        // remaining enum values and are dropped.
        when (messageType) {
            MessageType.KICK_OUT, MessageType.PUSH, MessageType.OFFLINE_MSG, MessageType.MESSAGE_ERROR, MessageType.CUSTOM ->
                runOnMainThread {
                    notifyMessageReceived(messageId, message, messageType, customType)
                }

            // A login acknowledgement becomes a separate argument-less didLoginSucceed call
            // instead of a message.
            MessageType.LOGIN_ACK -> runOnMainThread { notifyLoginSucceeded() }

            else -> {
            }
        }
    }

    override fun onStateChanged(state: SocketConnectState) {
        runOnMainThread { notifyConnectState(state) }
    }

    override fun getClientId(): String {
        // Returns "" when a login map lacked userId, which leaves the stored value null.
        return SocketPlugin.userId ?: ""
    }

    override val loginSocket: LoginSocket
        get() {
            // 默认为上次登录的用户信息
            val defaultToken = SocketPlugin.token ?: ""
            val defaultDeviceId = SocketPlugin.deviceId ?: getDeviceId()
            // The device id comes from the stored deviceId, or getDeviceId() when the stored value
            // is null, or the token when the result is empty; for example, a stored deviceId of ""
            // with token "abc" sends "abc".
            val deviceId = defaultDeviceId.ifEmpty { defaultToken }
            val brand = Build.BRAND
            val osVersion = Build.VERSION.RELEASE
            val deviceModel = Build.MODEL
            val appVersion = appVersionName()
            // The positional fields are model, the fixed platform "ANDROID", OS release, brand,
            // app version, device id and token.
            return LoginSocket(
                deviceModel,
                "ANDROID",
                osVersion,
                brand,
                appVersion,
                deviceId,
                defaultToken,
            )
        }

    companion object {
        /**
         * These start as empty strings rather than null and are private to the class but shared by
         * all of its instances.
         */
        private var userId: String? = ""
        private var token: String? = ""
        private var deviceId: String? = ""
    }
}
