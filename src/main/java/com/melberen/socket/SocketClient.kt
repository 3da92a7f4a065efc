/*
 * A process-wide singleton that reaches a socket client, either by binding SocketService or, when
 * the options ask for a local client, through SocketService2's binder in this process. It then
 * relays sends, connect and disconnect calls and events between that client and one
 * MessageListener. prepare2 must run before connect2, which otherwise only reports NOT_READY;
 * connect2 clears manuallyDisconnected, and reconnectIfNeeded acts only once both prepared and
 * that cleared flag hold. Broadcasts, network state changes and returns to the foreground all lead
 * into reconnectIfNeeded, while bind throttling uses reconnectTask, lastBindTime,
 * lastBindAttemptTime and retryCount. Each sent message is stored in messageCache under its id and
 * removed when a message with that id is delivered back.
 */
package com.melberen.socket

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.google.gson.Gson
import com.melberen.common.appContext
import com.melberen.common.utils.LifecycleRegistry
import com.melberen.common.utils.NetworkStateListener
import com.melberen.common.utils.isAppBackground
import com.melberen.common.utils.isServiceRunning
import com.melberen.common.utils.logError
import com.melberen.common.utils.registerBackgroundListener
import com.melberen.socket.common.MessageType
import com.melberen.socket.common.SocketConnectState
import com.melberen.socket.model.SocketOptions
import com.melberen.socket.server.SocketService
import app.socket.callback.MessageListener
import app.socket.manager.SocketService2
import app.socket.model.MessageConfig
import cache.MessageCache
import logging.Logger2
import lifecycle.AppBackgroundListener

object SocketClient : AppBackgroundListener<Boolean>, NetworkStateListener {
    /**
     * Starts true so nothing reconnects until connect2 clears it; disconnect2, prepare2, exit2 and
     * the disconnect3 callback set it back to true.
     */
    private var manuallyDisconnected = true
    /**
     * Set only when a bind finds SocketService already running; 0 means no such bind is pending,
     * and onServiceConnected resets it to 0.
     */
    private var lastBindTime: Long = 0L
    /**
     * Time of the latest bindService call; in the background, a new attempt within 3 s of it
     * counts toward retryCount.
     */
    private var lastBindAttemptTime: Long = 0L
    private var retryCount = 0
    private var client: RemoteSocketClient? = null
    private var prepared: Boolean = false
    /**
     * False while a local client is in use, which makes bindSocketService return at once.
     */
    private var enabled: Boolean = true
    /**
     * Lets only a real background-to-foreground change force a reconnect.
     */
    private var isInBackground: Boolean = false
    private var listener: MessageListener? = null
    private lateinit var deviceType: String
    private lateinit var socketOptions: SocketOptions
    private var lastSendErrorTime: Long = 0L
    private val messageCache = MessageCache()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 2 s after a foreground bind and removed once the service connects, so the bind
     * repeats only if no connection arrived.
     */
    private val reconnectTask: Runnable = Runnable { runReconnect() }
    private val gson = Gson()
    private val stateReceiver = StateReceiver()

    /**
     * Runs on first access of the object and registers once for the service's own broadcasts plus
     * battery and power broadcasts, each of which only calls reconnectIfNeeded.
     */
    init {
        registerBackgroundListener(this)
        val filter = IntentFilter().apply {
            addAction("com.melberen.socket.SERVICE_CREATE")
            addAction("com.melberen.socket.TASK_REMOVED")
            addAction("com.melberen.socket.SERVICE_DESTROY")
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
        appContext().registerReceiver(stateReceiver, filter)
        LifecycleRegistry.addListener(this)
    }

    private fun bindSocketService() {
        if (!enabled) return
        // 防止重复执行
        mainHandler.removeCallbacks(reconnectTask)
        // Example: background binds at 0 s, 1 s and 2 s raise retryCount to 1 and 2 and still
        // proceed; the one at 2 s makes it 3 and returns. Attempts spaced 3 s or more apart still
        // bind, and only onBackgroundChanged(false) resets the count.
        if (isAppBackground()) {
            val now = System.currentTimeMillis()
            if (now - lastBindAttemptTime < 3000L) {
                retryCount++
                if (retryCount > 2) {
                    return
                }
            }
        }
        // Example: with lastBindTime at 5 000 ms and now at 12 000 ms the gap is 7 000 ms, so the
        // call returns; after 10 s it unbinds and binds again instead.
        if (isServiceRunning(SocketService::class.java.name)) {
            Logger2.log("service exist, has client:${client != null}")
            val now = System.currentTimeMillis()
            if (lastBindTime == 0L) {
                lastBindTime = now
            } else if (now - lastBindTime < 10 * 1000) {
                return
            } else {
                unbindSocketService()
                lastBindTime = now
            }
        }
        // The result is only logged; a bind that never connects is retried through reconnectTask,
        // in the foreground only.
        val bindResult = appContext().bindService(
            Intent(appContext(), SocketService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        lastBindAttemptTime = System.currentTimeMillis()
        Logger2.log("bindServiceSuccess : $bindResult")
        // 只在非后台模式下启动重连任务
        if (!isAppBackground()) {
            mainHandler.postDelayed(reconnectTask, 2000L)
        }
    }

    private fun runReconnect() {
        bindSocketService()
    }

    // 解除与Socket服务的绑定
    private fun unbindSocketService() {
        // Clearing client first makes sends return an empty id at once; unbindService throws when
        // nothing is bound, and that is ignored.
        client = null
        try {
            appContext().unbindService(serviceConnection)
        } catch (ignore: Throwable) {

        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger2.log("onServiceConnected")
            // A same-process binder whose local interface is a RemoteSocketClient is used
            // directly; any other binder is wrapped in the IPC Proxy, and a null binder leaves
            // client null.
            client = service?.let {
                it.queryLocalInterface("com.melberen.socket.ISocketClient")
                    ?.takeIf { iface -> iface is RemoteSocketClient }
                    ?.let { iface -> iface as RemoteSocketClient }
                        ?: RemoteSocketClient.RemoteSocketClientStub.Proxy(it) }

            if (client != null) {
                // 服务已连接，关闭重连任务
                mainHandler.removeCallbacks(reconnectTask)
                try {
                    // Every connection registers a fresh ClientBusinessListener and reopens with
                    // the stored deviceType and socketOptions; if prepare2 never ran, those
                    // lateinit reads throw and are caught here.
                    client!!.registerListener(ClientBusinessListener())
                    client!!.open(deviceType, socketOptions)
                } catch (e: Throwable) {
                    logError("default", e)
                }
                // 重置服务存在时的绑定计时
                lastBindTime = 0L
            }
            // Restores the connection after the service restarts, but only if the caller had
            // connected and not disconnected since.
            if (!manuallyDisconnected)
                connect2()
            reconnectIfNeeded()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.log("onServiceDisconnected")
            // The client is gone at this point, so the listener hears KILLED before any rebind.
            listener?.notifyState(SocketConnectState.KILLED)
            // 清理引用
            client = null
            // 触发重连逻辑
            reconnectIfNeeded()
        }
    }

    /**
     * With the default false this only probes: a null client (the NPE from client!!) or a failing
     * isConnected leads to a rebind, and connect() runs only when true is passed.
     */
    private fun reconnectIfNeeded(reconnectingNow: Boolean = false) {
        if (prepared && !manuallyDisconnected) {
            try {
                // client 为空时抛出异常，转而重新绑定服务
                if (!client!!.isConnected && reconnectingNow) {
                    client!!.connect()
                }
            } catch (e: Exception) {
                bindSocketService()
            }
        }
    }

    /**
     * 发送消息
     */
    fun sendMessage(
        message: String,
        messageType: MessageType,
        customType: String,
    ): String {
        return sendMessageInternal(message, messageType, customType, null)
    }

    /**
     * 发送消息
     */
    fun sendMessageInternal(
        message: String,
        messageType: MessageType,
        customType: String = "",
        config: MessageConfig? = null
    ): String {
        // Without a client nothing is queued; the caller gets an empty id and a rebind may start.
        if (client == null) {
            Logger2.log("has client: null")
            reconnectIfNeeded()
            return ""
        }
        val msgTypeName =
            when {

                // Example: CUSTOM with "chat" sends type "chat"; any other type with empty
                // customType sends its enum name; any other type with non-empty customType throws.
                customType.isNotEmpty() && messageType != MessageType.CUSTOM -> {
                    throw IllegalArgumentException("please use MessageType.CUSTOM")
                }

                customType.isNotEmpty() -> customType
                else -> messageType.name
            }

        var messageId: String = ""
        try {
            // The id returned by the client becomes the cache key; on failure the method returns
            // an empty id.
            val sentId = client!!.sendRequest(message, msgTypeName)
            messageCache.add(sentId, message, messageType, customType, config)
            messageId = sentId
        } catch (e: Exception) {
            Logger2.log("send message error ${e.message}")
            val now = System.currentTimeMillis()
            if (now - lastSendErrorTime > 10_000) {
                lastSendErrorTime = now
            }
            reconnectIfNeeded()
        }
        return messageId
    }

    /**
     * 发送消息（附带配置）
     */
    fun sendMessageWithConfig(
        message: String,
        messageType: MessageType,
        config: MessageConfig?
    ): String {
        return sendMessageInternal(message, messageType, "", config)
    }


    /**
     * 日志开关
     */
    fun setLogEnabled(
        enableLog: Boolean,
        enablePingLog: Boolean,
        enableSendLog: Boolean,
        enableReceiveLog: Boolean,
    ) {
        Logger2.enableLog = enableLog
        Logger2.enablePingLog = enablePingLog
        Logger2.enableSendLog = enableSendLog
        Logger2.enableReceiveLog = enableReceiveLog
    }

    /**
     * 设置消息回调
     */
    fun setListener(listener: MessageListener) {
        // The cache gets the same listener so it can report to it.
        this.listener = listener
        messageCache.listener = listener
    }

    class StateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Every received broadcast is handled alike, whatever its action.
            reconnectIfNeeded()
        }
    }

    override fun onStateChanged(state: Int) {
        // Only this state value forces a connect; any other is ignored.
        if (state == 3) {
            reconnectIfNeeded(true)
        }
    }

    override fun onBackgroundChanged(background: Boolean?) {
        if (background == null) return
        Logger2.log("background $background")
        if (!background) {
            // Returning to the foreground always clears the background bind retry count.
            retryCount = 0
            if (isInBackground) {
                isInBackground = false
                reconnectIfNeeded(true)
            }
        } else {
            isInBackground = true
        }
    }

     fun connect2() {
        Logger2.log("connect()")
        // Without prepare2 the listener gets NOT_READY and manuallyDisconnected stays set.
        if (!prepared) {
            listener?.notifyState(SocketConnectState.NOT_READY)
            return
        }
        manuallyDisconnected = false
        if (isConnected()) return
        try {
            // A null client throws here, which turns into a rebind.
            client!!.connect()
        } catch (e: Exception) {
            bindSocketService()
        }
    }

    fun isConnected():Boolean{
        return try {
            client?.isConnected == true
        } catch (e: Exception) {
            false
        }
    }

     fun disconnect2() {
        Logger2.log("disconnect()")
        // Only closes the socket and keeps the service binding, so connect2 can reuse the client.
        manuallyDisconnected = true
        try {
            client?.close()
        } catch (e: Throwable) {
            logError("default", e)
        }
    }

     fun exit2() {
        Logger2.log("exit()")
        manuallyDisconnected = true
        // After this prepare2 must run again; the state receiver is unregistered and init does not
        // run again to re-register it.
        prepared = false
        mainHandler.removeCallbacks(reconnectTask)
        unbindSocketService()
        try {
            appContext().unregisterReceiver(stateReceiver)
        } catch (ignore: Throwable) {

        }
    }

    /**
     * 初始化Socket配置
     */
     fun prepare2(
        targetType: String,
        options: SocketOptions,
    ) {
        // Can be called again; each call leaves the socket closed-intent until connect2.
        Logger2.log("prepare()")
        this.deviceType = targetType
        this.socketOptions = options
        // 应用消息缓存策略（配置 -> 缓存）
        messageCache.config = MessageConfig(options.messageTimeout, options.messageRetryCount)
        // Switching from a bound service to a local client drops the binding before enabled turns
        // false.
        if (client != null && enabled && options.useLocalClient) {
            unbindSocketService()
        }
        enabled = !options.useLocalClient
        if (options.useLocalClient) {
            try {
                client?.close()
            } catch (e: Throwable) {
                logError("default", e)
            }
            // The local client runs in this process and never goes through serviceConnection, so
            // it is given its listener here.
            client = SocketService2().binder
            client!!.registerListener(ClientBusinessListener())
        }
        if (client != null) {
            try {
                client!!.open(deviceType, socketOptions)
            } catch (e: Throwable) {
                logError("default", e)
            }
        }
        // Opening does not connect; connect2 must follow.
        manuallyDisconnected = true
        prepared = true
    }

    class ClientBusinessListener : SocketBusinessListener.BusinessListenerStub() {
        override fun notifyEvent(state: String, code: Int, message: String) {
            Logger2.log(state)
            // valueOf throws on an unknown name, and code and message are written onto the shared
            // enum constant, so they persist for later readers of that state.
            val socketState = SocketConnectState.valueOf(state)
            socketState.code = code
            socketState.message = message
            listener?.notifyState(socketState)
        }

        override fun disconnect3() {
            // Set by the remote side so that later events do not reconnect by themselves.
            manuallyDisconnected = true
        }

        override fun getClientId(): String {
            val clientId = listener?.getClientId() ?: ""
            Logger2.log(clientId)
            return clientId
        }

        override fun getRemoteAddress(): String {
            listener?.getLoginSocket()?.let {
                // Returns the listener's login socket serialized with Gson, or an empty string
                // when there is none.
                return gson.toJson(it)
            }
            return ""
        }

        override fun notifyMessage(
            messageId: String,
            message: String,
            messageType: String,
            customType: String,
        ) {
            // 清理缓存中的消息
            messageCache.pending.remove(messageId)
            // 分发消息
            listener?.notifyMessage(messageId, message, MessageType.valueOf(messageType), customType)
        }
    }

     fun postMessage(message: String, messageType: MessageType): String {
        // Sends with an empty customType and no config, so CUSTOM cannot be used with a custom
        // name here.
        return sendMessageInternal(message, messageType)
    }
}
