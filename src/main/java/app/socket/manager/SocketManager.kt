/*
 * Keeps the state of a single socket session in one object and drives it with a timer. init stores
 * the options, builds the OkHttp client and starts the timer. reset attaches a connection, and
 * onConnectionChanged reports whether the link is up. On each tick TickTimer takes one of three
 * paths: while connected it prunes old message ids and pings, while reconnecting it counts toward
 * callback.reConnect, and otherwise it counts toward the connect timeout. Outgoing messages and
 * ACKs are serialized to SocketMessage JSON, and incoming ones are filtered by isDuplicate.
 */
package app.socket.manager

import app.socket.callback.SocketOperator
import logger.Logger2 as SocketLogger
import parser.MessageParser
import com.melberen.common.timer.BaseTimer
import com.melberen.socket.common.SocketConnectState
import com.melberen.socket.model.CommonReply
import com.melberen.socket.model.SocketMessage
import com.melberen.socket.model.SocketOptions
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object SocketManager {
    private var clientId = ""
    private var deviceId = ""
    internal var serverAddress = ""
    private var timeout = 1000
    var autoReconnect = true
    private var socketOptions: SocketOptions? = null
    /**
     * Maps each accepted messageId to the time it arrived; TickTimer removes entries older than
     * timeout milliseconds.
     */
    private val receivedIds = ConcurrentHashMap<String, Long>()
    /**
     * Highest version seen for each serviceUniqueKey.
     */
    private val versions = ConcurrentHashMap<String, Int>()
    private var connectCount = 0
    private var reconnectCount = 0
    private var pingCount = 0
    private var cleanupCount = 0
    internal var timeoutCount = 0
    private var idle = true
    private var connected = false
    private var reconnecting = false
    var httpClient: OkHttpClient? = null
    private val jsonHelper = MessageParser()
    @Volatile
    private var connection: SocketConnection? = null
    internal var callback: SocketOperator? = null
    private val timer = TickTimer()
    var authToken = ""

    fun getClientId(): String {
        // The id is cached after the first non-empty answer. While the callback is null or returns
        // empty, every call asks again.
        if (clientId.isEmpty()) {
            clientId = callback?.getClientId() ?: ""
        }
        return clientId
    }

    /**
     * 消息发送
     * @param message 消息
     * @param messageType 消息类型
     * @return 消息的messageId，发送失败时返回空字符串
     */
    fun sendMessage(message: String, messageType: String): String {
        // The id is the send time in milliseconds as a string.
        val messageId = System.currentTimeMillis().toString()
        if (SocketLogger.logMessages) {
            // LOGIN payloads carry the auth token, so they are masked in the log.
            SocketLogger.log("send id:$messageId, message:${if (messageType == "LOGIN") "***" else message}")
        }
        val connection = this.connection
        // With no open connection nothing is sent and the caller gets an empty id.
        if (connection == null || !connection.isOpen()) {
            SocketLogger.log("send id:$messageId fail")
            return ""
        }
        connection.send(
            jsonHelper.gson.toJson(
                SocketMessage(
                messageId, messageType, getClientId(), deviceId, message
            )
            )
        )
        SocketLogger.log("send id:$messageId success")
        return messageId
    }

    fun init(device: String, options: SocketOptions) {
        deviceId = device
        socketOptions = options
        autoReconnect = options.autoReconnect
        // connectTimeout is given in seconds and stored here in milliseconds, e.g. 5 becomes 5000.
        timeout = options.connectTimeout  * 1000
        // The reconnect interval is raised to at least the connect timeout, and the passed options
        // object is changed in place; for example connectTimeout 5 with reconnectInterval 3 leaves
        // reconnectInterval at 5.
        if(options.reconnectInterval < options.connectTimeout) {
            options.reconnectInterval = options.connectTimeout
        }
        reconnectCount = options.reconnectInterval
        serverAddress = "${options.host}:${options.port}"
        // reset(null) marks the manager idle, so the timer started below does nothing until reset
        // is called with a connection.
        reset(null)
        httpClient = OkHttpClient().newBuilder().retryOnConnectionFailure(false)
            .connectTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
            .proxy(Proxy.NO_PROXY)
            .pingInterval(options.pingInterval.toLong(),  TimeUnit.SECONDS)
            .build()
        timer.start()
    }

    fun setCallback(callback: SocketOperator?) {
        this.callback = callback
    }

    fun reset(net: SocketConnection?) {
        // A null connection makes the manager idle. A non-null one starts in the connect-counting
        // state, since connected and reconnecting are both false. Clearing clientId makes the next
        // getClientId ask the callback again.
        idle = net == null
        connected = false
        reconnecting = false
        connection = net
        clientId = ""
        connectCount = 0
        timeoutCount = 0
        pingCount = 0
        reconnectCount = 0
    }

    fun onConnectionChanged(isConnected: Boolean) {
        connected = isConnected
        // reconnecting is set on every change, so after a drop the timer takes the reconnect path
        // instead of the connect-timeout path.
        reconnecting = true
        if (isConnected) {
            connectCount = 0
            // Presetting the counter to the interval means a later drop reconnects on the first
            // tick: with interval 5, that tick gives 6 > 5. This needs init to have run first, or
            // the non-null assertion throws.
            reconnectCount = socketOptions!!.reconnectInterval
        }
    }

    /**
     * Returns true when the message should be handled and false otherwise. Messages with an empty
     * clientId, a clientId other than this client's after one refresh, or a messageId seen before
     * all give false. New messages without a usable key or version give true. For key "k",
     * versions 3 then 2 give true then false.
     */
    fun isDuplicate(message: SocketMessage): Boolean {
        if (message.clientId.isEmpty()) {
            return false
        }
        if (message.clientId != getClientId()) {
            clientId = callback?.getClientId() ?: ""
            if (message.clientId != getClientId()) {
                return false
            }
        }
        if (receivedIds.containsKey(message.messageId)) {
            return false
        }
        // The id is recorded before the version check, so an outdated version is still remembered
        // as received.
        receivedIds[message.messageId] = System.currentTimeMillis()
        val serviceUniqueKey = message.serviceUniqueKey
        if (serviceUniqueKey.isNullOrEmpty()) {
            return true
        }
        val v = message.version
        if (v.isNullOrEmpty()) {
            return true
        }
        val version = try {
            v.toInt()
        } catch (e: Exception) {
            return true
        }
        // 记录每个serviceUniqueKey的最高版本，收到更高版本时返回true，旧版本或同版本返回false
        val lastVersion = versions[serviceUniqueKey]
        if (lastVersion == null || version > lastVersion) {
            versions[serviceUniqueKey] = version
            return true
        }
        return false
    }

    fun getTimeout(): Int {
        return timeout
    }

    /**
     * The ACK reuses the original messageId, serviceUniqueKey and version, with a serialized
     * CommonReply as its body. It is silently dropped when no connection is open.
     */
    fun sendAck(message: SocketMessage) {
        val connection = this.connection
        if (connection == null || !connection.isOpen()) {
            return
        }
        connection.send(
            jsonHelper.gson.toJson(SocketMessage(
                message.messageId, "ACK", getClientId(), deviceId,
                jsonHelper.gson.toJson(CommonReply()),
                message.serviceUniqueKey, message.version)
            )
        )
        SocketLogger.log("reply success,messageId:${message.messageId}")
    }

    fun getServerAddress(): String {
        return serverAddress
    }

    fun login() {
        // Without a token no LOGIN message is sent.
        if (authToken.isEmpty()) {
            SocketLogger.log("auth is empty")
            return
        }
        sendMessage(authToken, "LOGIN")
    }

    private class TickTimer : BaseTimer() {
        override fun onTick(execTime: Long) {
            if (idle) {
                return
            }
            if (connected) {
                // Pruning runs once the tick count times 1000 exceeds timeout; with timeout 5000
                // that is every sixth tick.
                cleanupCount ++
                if (cleanupCount * 1000 > timeout) {
                    val now = System.currentTimeMillis()
                    val iterator = receivedIds.iterator()
                    while (iterator.hasNext()) {
                        if (now - iterator.next().value > timeout) {
                            iterator.remove()
                        }
                    }
                    cleanupCount = 0
                }
                // A ping goes out once every pingInterval + 1 ticks.
                if (++pingCount > socketOptions!!.pingInterval) {
                    pingCount = 0
                    if (connection?.ping() == true) {
                        // timeoutCount grows by one for each ping that does not trigger a
                        // reconnect. With pingInterval 10 and connectTimeout 5, the first ping
                        // gives 0 > 5 (false) and the second gives 10 > 5, which forces a
                        // reconnect unless timeoutCount was reset in between.
                        if (timeoutCount * socketOptions!!.pingInterval > socketOptions!!.connectTimeout) {
                            SocketLogger.log("超时重连")
                            val connection = connection
                            if (connection != null) {
                                timeoutCount = 0
                                connection.notifyState(SocketConnectState.CONNECT_TIMEOUT)
                                connection.notifyState(SocketConnectState.RECONNECTING)
                                callback?.reConnect()
                                return
                            }
                        }
                    }
                    timeoutCount ++
                }
            } else if (reconnecting) {
                reconnectCount ++
                SocketLogger.log("重连计时$reconnectCount")
                if (reconnectCount > socketOptions!!.reconnectInterval) {
                    connection?.let {
                        it.notifyState(SocketConnectState.RECONNECTING)
                        callback?.reConnect()
                    }
                    // The counter restarts even when no connection exists, so a reconnect is tried
                    // at most once per interval.
                    reconnectCount = 0
                }
            } else {
                connectCount++
                SocketLogger.log("连接计时${connectCount}")
                if (connectCount > socketOptions!!.connectTimeout) {
                    // 自动连接
                    reconnecting = true
                    reconnectCount = socketOptions!!.reconnectInterval
                    connectCount = 0
                }
            }
        }

    }
}
