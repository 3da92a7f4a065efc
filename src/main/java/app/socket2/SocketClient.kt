/*
 * A WebSocket client that reports connection events to a SocketCallback listener and keeps shared
 * connection state in SocketManager. The server address, connect timeout and TLS setup are read
 * from SocketManager when the object is built. The open, error and close callbacks update
 * SocketManager flags and report a SocketConnectState, and after opening, a stored auth token is
 * sent as a LOGIN packet. Incoming text is parsed into a SocketMessage and branched on its type;
 * PUSH and OFFLINE_MSG are first filtered by client id, message id and per-service version, then
 * handed to the listener through dispatchMessage. Every callback leaves SocketManager untouched
 * when listener is null.
 */
package app.socket2

import com.melberen.common.utils.log
import com.t3.socket.SocketCallback
import com.t3.socket.common.SocketConnectState
import com.t3.socket.model.SocketMessage
import json.JsonCodec
import java.net.URI
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.LinkedHashMap
import javax.net.ssl.SSLContext
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake

/**
 * The server URI and connect timeout are read once, at construction; a malformed serverUrl makes
 * the URI constructor throw before any connection is attempted.
 */
class SocketClient (
    headers: LinkedHashMap<String, String>,
    @JvmField var listener: SocketCallback?,
) : WebSocketClient(URI(SocketManager.serverUrl()), Draft_6455(), headers, SocketManager.connectTimeout()) {

    @JvmField
    @Volatile
    var connecting: Boolean = false

    @JvmField
    val codec = JsonCodec()

    init {
        // 开启信任全部证书时，为连接设置 TLS 套接字工厂
        if (SocketManager.isTrustAll()) trustAllCertificates(this)
    }

    /**
     * Exceptions thrown by the listener are caught and discarded by runCatching. Custom messages
     * pass "CUSTOM" third and the real type fourth, while standard ones pass the real type third
     * and an empty string fourth, so a "PUSH" message arrives as (id, data, "PUSH", "").
     */
    fun dispatchMessage(message: SocketMessage, custom: Boolean) {
        runCatching {
            if (custom) {
                listener?.sendMessage(
                    message.messageId,
                    message.data,
                    "CUSTOM",
                    message.messageType,
                )
            } else {
                listener?.sendMessage(
                    message.messageId,
                    message.data,
                    message.messageType,
                    "",
                )
            }
        }
    }

    override fun onOpen(handshakedata: ServerHandshake) {
        log(TAG, "连接成功")
        connecting = false
        listener?.run {
            SocketManager.heartbeatMisses = 0
            SocketManager.connected = true
            SocketManager.stateDirty = true
            SocketManager.retryCount = 0
            // SocketManager.options must be set before any connection opens, or !! throws here.
            SocketManager.pingInterval = SocketManager.options!!.pingInterval

            onConnectionState(SocketConnectState.CONNECTED.name, SocketConnectState.CONNECTED.code, SocketConnectState.CONNECTED.message)
            // With an empty token nothing is sent on open, and a later LOGIN message from the
            // server tries the send again.
            if (SocketManager.authToken.isEmpty()) {
                log(TAG, "auth is empty")
            } else {
                SocketManager.sendPacket(SocketManager.authToken, "LOGIN")
            }
        }
    }

    override fun onWebsocketPong(conn: WebSocket, f: Framedata) {
        log(TAG, "pong")
        if (listener != null) {
            SocketManager.heartbeatMisses = 0
        }
    }

    override fun onError(ex: Exception) {
        log(TAG, ex.message.toString())
        connecting = false
        listener?.run {
            SocketManager.connected = false
            SocketManager.stateDirty = true

            val state = SocketConnectState.CONNECT_ERROR
            state.message = ex.message ?: ""
            onConnectionState(state.name, state.code, state.message)
        }
    }

    override fun onMessage(message: String) {
        log(TAG, message)
        listener?.run {
            SocketManager.heartbeatMisses = 0

            // A null parse result, as for empty input, returns from onMessage as a whole, because
            // run is inline.
            val msg: SocketMessage = codec.gson.fromJson(message, SocketMessage::class.java) ?: return
            // 返回 true 表示该消息不分发
            fun isDuplicateAndUpdate(): Boolean {
                if (msg.clientId.isEmpty()) return true
                // When the ids differ, currentClientId is refreshed from the client before a
                // second comparison, and only a second mismatch suppresses the message.
                if (msg.clientId != SocketManager.localClientId()) {
                    SocketManager.currentClientId = SocketManager.client?.clientId ?: ""
                    if (msg.clientId != SocketManager.localClientId()) return true
                }
                if (SocketManager.processedMessageIds.containsKey(msg.messageId)) return true
                // The id is recorded before the version check, so a message suppressed as stale is
                // still marked processed, and a resend with the same id is dropped as well.
                SocketManager.processedMessageIds[msg.messageId] = System.currentTimeMillis()

                if (msg.serviceUniqueKey.isNullOrEmpty()) return false

                if (msg.version.isNullOrEmpty()) return false

                // A non-numeric version is dispatched. With 3 cached, version 5 is cached and
                // dispatched; version 3 or 2 is suppressed and the cache stays 3.
                val version = msg.version.toIntOrNull() ?: return false
                // 本地没有缓存或版本号更大时，记录该版本号并分发
                val localVersion = SocketManager.serviceVersions[msg.serviceUniqueKey]
                if (localVersion == null || version > localVersion) {
                    SocketManager.serviceVersions[msg.serviceUniqueKey] = version
                    return false
                }
                return true

            }

            // Types other than the four named below are dispatched as custom messages.
            when (msg.messageType) {
                "LOGIN" -> {
                    SocketManager.updateSession(msg)
                    if (SocketManager.authToken.isEmpty()) {
                        log(TAG, "auth is empty")
                        // This return leaves onMessage entirely, not just the when branch.
                        return
                    }
                    SocketManager.sendPacket(SocketManager.authToken, "LOGIN")
                }

                "LOGIN_ACK" -> dispatchMessage(msg, false)

                "KICK_OUT" -> {
                    dispatchMessage(msg, false)
                    // The listener is told first; only then is kickOut called on
                    // SocketManager.client with the message id and data.
                    SocketManager.client?.kickOut(msg.messageId, msg.data)
                }

                "PUSH", "OFFLINE_MSG" -> {
                    // Duplicates return before updateSession, so they leave session state
                    // unchanged.
                    if (isDuplicateAndUpdate()) return
                    SocketManager.updateSession(msg)
                    dispatchMessage(msg, false)
                }

                else -> dispatchMessage(msg, true)
            }
        }
    }

    override fun close() {
        connecting = false
        super.close()
    }

    override fun connect() {
        // The flag is set before super.connect(), so an open or error callback that clears it
        // always comes after this write.
        connecting = true
        super.connect()
    }


    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        log(TAG, "断开连接:$code,$reason,$remote")
        connecting = false
        listener?.run {
            SocketManager.connected = false
            SocketManager.stateDirty = true
            SocketConnectState.DISCONNECT.run {
                this.code = code
                // With reason "bye" and remote true the message becomes "bye,true", and a null
                // reason gives "null,true".
                this.message = "$reason,$remote"
                onConnectionState(name, this.code, this.message)
            }
        }
    }

    companion object {
        private const val TAG = "SocketServer:"

        /**
         * 为客户端设置 TLS 套接字工厂，服务端证书由系统默认信任库校验
         */
        @JvmStatic
        fun trustAllCertificates(client: WebSocketClient) {
            // On NoSuchAlgorithmException or KeyManagementException the stack trace is printed and
            // socketFactory stays as it was.
            try {
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, null, SecureRandom())
                client.socketFactory = sslContext.socketFactory
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
        }
    }
}
