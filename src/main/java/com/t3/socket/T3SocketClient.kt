/*
 * Keeps one app-wide socket client alive, either by binding T3SocketService or, when
 * socketOptions.inProcess is set, by using a SocketService2 binder in this process. Callers set a
 * listener, call prepare, then connect2, and send through the sendMessage variants, which return a
 * request id or an empty string. Binding, rebinding and reconnecting are driven by the shared
 * flags prepared, userDisconnected and bindEnabled. Service connection callbacks, broadcasts,
 * foreground changes and network state 3 all funnel into reconnectIfNeeded. Server callbacks come
 * back through SocketCallbackImpl and are passed on to the listener.
 */
package com.t3.socket

import android.annotation.SuppressLint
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
import com.melberen.common.utils.logDebug
import com.melberen.common.utils.logError
import com.melberen.common.utils.registerBackgroundListener
import com.t3.socket.common.DeviceType
import com.t3.socket.common.MessageType
import com.melberen.socket.RemoteSocketClient
import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState
import com.melberen.socket.model.SocketOptions as T3SocketOptions
import com.t3.socket.server.T3SocketService
import message.MessageConfig
import socket.SocketListener
import app.socket.manager.SocketService2
import lifecycle.AppBackgroundListener
import tracker.MessageTracker

/**
 * A singleton object, so the handler, receiver and client it holds live for the whole process.
 */
@SuppressLint("StaticFieldLeak")
object T3SocketClient : AppBackgroundListener<Boolean>, NetworkStateListener {
    /**
     * Time of the last check that found the service already running; 0 means none since the last
     * successful connection, and it drives the 10-second window in bindService2.
     */
    private var lastServiceCheckTime = 0L

    private var lastSendErrorTime = 0L

    /**
     * Start of the 3-second window used to throttle background bind attempts.
     */
    private var lastBindTime = 0L

    /**
     * Incremented only inside that window while in the background, and reset to 0 on return to the
     * foreground.
     */
    private var bindRetryCount = 0

    /**
     * Either the bound service interface or the in-process binder; null until bound or prepared
     * in-process, and cleared on unbind or service disconnect.
     */
    private var client: RemoteSocketClient? = null

    private var listener: SocketListener? = null

    /**
     * Set only at the end of prepare and cleared by exit2; while false, connect2 and
     * reconnectIfNeeded do nothing.
     */
    private var prepared = false

    private var isBackground = false

    /**
     * Set by prepare, which must run before any bind, because onServiceConnected opens the client
     * with these values.
     */
    private lateinit var deviceType: DeviceType

    private lateinit var socketOptions: T3SocketOptions

    private val messageTracker = MessageTracker()

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * A single lazily created instance, so removeCallbacks and postDelayed always refer to the
     * same Runnable.
     */
    private val bindRunnable by lazy {
        Runnable {
            bindService2()
        }
    }

    private val gson by lazy {
        Gson()
    }

    /**
     * Starts true and is reset to true by prepare, so nothing connects until connect2 sets it to
     * false.
     */
    private var userDisconnected = true

    /**
     * False in in-process mode, which turns bindService2 into a no-op.
     */
    private var bindEnabled = true

    private val connectionReceiver: ConnectionReceiver

    /**
     * Runs once, on first access to the object, so the receiver and listeners are registered only
     * once per process.
     */
    init {
        registerBackgroundListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.t3.socket.SERVICE_CREATE")
        intentFilter.addAction("com.t3.socket.TASK_REMOVED")
        intentFilter.addAction("com.t3.socket.SERVICE_DESTROY")
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        connectionReceiver = ConnectionReceiver()
        appContext().registerReceiver(connectionReceiver, intentFilter)
        LifecycleRegistry.addListener(this)
    }

    /**
     * Binds T3SocketService, reusing an existing service where possible and scheduling a retry
     * while the app is in the foreground.
     */
    private fun bindService2() {
        if (!bindEnabled) {
            return
        }
        // Drops any pending retry so at most one is queued at a time.
        mainHandler.removeCallbacks(bindRunnable)

        val backgroundNow = isAppBackground()

        // The counter is incremented only when both earlier conditions hold; for example, in the
        // background, the third and later attempts within 3 s of the last bind are skipped.
        if (backgroundNow && System.currentTimeMillis() - lastBindTime < 3000 && ++bindRetryCount > 2) {
            return
        }

        val cls = T3SocketService::class.java.name

        // For a service that is already running, the first check records the time and binds; later
        // checks within 10 s return; after 10 s the service is unbound and rebound.
        if (isServiceRunning(cls)) {
            logDebug("SocketClient:", "service exist, has client:" + (client == null))
            val now = if (lastServiceCheckTime == 0L) {
                System.currentTimeMillis()
            } else {
                val now = System.currentTimeMillis()
                if ((now - lastServiceCheckTime) < 10000) {
                    return
                } else {
                    unbindService2()
                    now
                }
            }

            lastServiceCheckTime = now
        }

        val context = appContext()

        // BIND_AUTO_CREATE starts the service if it is not running; the result arrives
        // asynchronously in serviceConnection.
        val ok = context.bindService(
            Intent(context, T3SocketService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )

        lastBindTime = System.currentTimeMillis()

        logDebug("SocketClient:", "bindServiceSuccess : $ok")

        // In the foreground, the bind is retried every 2 s until onServiceConnected receives a
        // client and cancels the retry.
        if (!isAppBackground()) {
            mainHandler.postDelayed(bindRunnable, 2000)
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logDebug("SocketClient:", "onServiceConnected")
            // queryLocalInterface returns the local implementation when the binder is in this
            // process; otherwise the binder is wrapped in a proxy.
            client = if (service == null) null else service.queryLocalInterface("com.melberen.socket.ISocketClient") as? RemoteSocketClient ?: RemoteSocketClient.RemoteSocketClientStub.Proxy2(service)
            if (client != null) {
                mainHandler.removeCallbacks(bindRunnable)
                // Registering the callback before open means events from opening reach
                // SocketCallbackImpl.
                try {
                    client!!.registerListener(SocketCallbackImpl())
                    client!!.open(deviceType.name, socketOptions)
                } catch (e: Throwable) {
                    logError("default", e)
                }
                // Resetting to 0 makes the next bind attempt against a running service count as a
                // first check.
                lastServiceCheckTime = 0
            }

            // Restores a connection the user asked for before the rebind.
            if (!userDisconnected) {
                connect2()
            }
            reconnectIfNeeded()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logDebug("SocketClient:", "onServiceDisconnected")
            // The listener learns of the loss before the client is cleared and a rebind is
            // attempted.
            listener?.onStateChanged(SocketConnectState.KILLED)
            client = null
            reconnectIfNeeded()
        }
    }

    /**
     * When prepared and the user wants a connection, this probes the client: a null client makes
     * client!! throw a NullPointerException, and that or any failed call triggers bindService2.
     * connect is called only when forceConnect is true and the client reports it is not connected.
     */
    private fun reconnectIfNeeded(forceConnect: Boolean = false) {
        if (prepared && !userDisconnected) {
            try {
                if (!client!!.isConnected() && forceConnect) {
                    client!!.connect()
                }
            } catch (e: Exception) {
                bindService2()
            }
        }
    }

    fun sendCustomMessage(message: String, messageType: MessageType, customType: String): String {
        return sendMessageInternal(message, messageType, customType)
    }

    fun sendMessageWithConfig(
        message: String,
        messageType: MessageType,
        messageConfig: MessageConfig?,
    ): String {
        return sendMessageInternal(message, messageType, "", messageConfig)
    }

    /**
     * Sends through the client and returns its request id, or an empty string when there is no
     * client or the send throws.
     */
    fun sendMessageInternal(message: String, messageType: MessageType, customType: String = "",
                            messageConfig: MessageConfig? = null,): String {
        var trimMsg = ""
        if (client == null) {
            logDebug("SocketClient:", "has client: null")
            reconnectIfNeeded()
            return trimMsg
        }
        // A non-empty customType requires MessageType.CUSTOM and throws otherwise, outside the
        // try; it is then sent as the type, and otherwise the enum name is sent.
        val customValue = if(customType.isNotEmpty()) {
            if(messageType != MessageType.CUSTOM) {
                throw IllegalArgumentException("please use MessageType.CUSTOM")
            }
            customType
        }else {
             messageType.name
        }
        try {
            val id = client!!.sendRequest(message,customValue)
            // Tracked entries are removed by id in notifyMessage when a reply arrives.
            messageTracker.track(id, message, messageType, customType, messageConfig)
            return id
        } catch (e: Exception) {
            logDebug("SocketClient:", "send message error " + e.message)

            if ((System.currentTimeMillis() - lastSendErrorTime) > 10000) {
                lastSendErrorTime = System.currentTimeMillis()
            }
            reconnectIfNeeded()
        }
        return trimMsg
    }

    fun setListener(listener: SocketListener) {
        this.listener = listener
        // The tracker reports through the same listener, so both must be replaced together.
        messageTracker.listener = listener
    }

    override fun onStateChanged(state: Int) {
        // Only state 3 forces a reconnect; every other state is ignored.
        if (state == 3) {
            reconnectIfNeeded(true)
        }
    }

    override fun onBackgroundChanged(background: Boolean?) {
        if (background == null) return
        logDebug("SocketClient:", "background $background")
        // Returning to the foreground clears the background bind throttle, and forces a reconnect
        // only if a background period was recorded.
        if (!background) {
            bindRetryCount = 0
            if (isBackground) {
                isBackground = false
                reconnectIfNeeded(true)
            }
        } else {
            isBackground = true
        }
    }

    fun connect2() {
        logDebug("SocketClient:", "connect()")

        if (!prepared) {
            listener?.onStateChanged(SocketConnectState.NOT_READY)
            return
        }

        // Set before the connected check, so later service reconnects and reconnectIfNeeded still
        // honor the request even if already connected.
        userDisconnected = false

        if (isConnected()) {
            return
        }
        try {
            // With no client, client!! throws a NullPointerException, and the catch starts a bind;
            // connect2 runs again in onServiceConnected.
            client!!.connect()
        } catch (e: Exception) {
            bindService2()
        }
    }

    fun isConnected(): Boolean {
        try {
            // A null client or any exception from the call yields false.
            return client?.isConnected() == true
        } catch (e: Exception) {

        }
        return false
    }

    fun disconnect2() {
        logDebug("SocketClient:", "disconnect()")
        // Closes the socket but keeps the binding; the flag stops automatic reconnects until
        // connect2 is called.
        userDisconnected = true
        try {
            client?.close()
        } catch (e: Throwable) {
            logError("default", e)
        }
    }

    /**
     * Clearing prepared stops every reconnect path; because init runs only once, the receiver
     * stays unregistered even if prepare is called again.
     */
    fun exit2() {
        logDebug("SocketClient:", "exit()")
        userDisconnected = true
        prepared = false
        mainHandler.removeCallbacks(bindRunnable)
        unbindService2()
        try {
            appContext().unregisterReceiver(connectionReceiver)
        } catch (e: Throwable) {

        }
    }

    private fun unbindService2() {
        // Cleared first, so callers see no client even if unbinding throws, for example when
        // nothing is bound.
        client = null
        try {
            appContext().unbindService(serviceConnection)
        } catch (e: Throwable) {

        }
    }

    /**
     * Stores device type and options, configures message retries and timeout, selects service or
     * in-process mode, and opens any current client.
     */
    fun prepare(deviceType: DeviceType, socketOptions: T3SocketOptions) {
        logDebug("SocketClient:", "prepare()")

        this.deviceType = deviceType
        this.socketOptions = socketOptions

        messageTracker.config = MessageConfig(socketOptions.messageRetryTimes, socketOptions.messageTimeout)

        // When switching from a bound service to in-process mode, the old binding is released
        // first.
        if (client != null && bindEnabled && socketOptions.inProcess) {
            unbindService2()
        }

        // In-process mode uses a local client instead of binding the service
        bindEnabled = !socketOptions.inProcess

        // Any previous client is closed, then replaced by a fresh in-process binder that gets its
        // own callback registration.
        if (socketOptions.inProcess) {
            try {
                client?.close()
            } catch (e: Throwable) {
                logError("default", e)
            }
            client = SocketService2().binder
            client!!.registerListener(SocketCallbackImpl())
        }

        // In service mode on a first call the client is usually still null; open then happens in
        // onServiceConnected.
        if (client != null) {
            try {
                client!!.open(this.deviceType.name, this.socketOptions)
            } catch (e: Throwable) {
                logError("default", e)
            }
        }

        // Preparing never connects; connect2 must follow.
        userDisconnected = true

        prepared = true
    }

    fun sendMessage(message: String, messageType: MessageType): String {
        return sendMessageInternal(message, messageType, "")
    }

    /**
     * A nested class that reads and writes the enclosing object's state directly.
     */
    class SocketCallbackImpl : SocketBusinessListener.BusinessListenerStub() {
        override fun disconnect3() {
            // Marks the connection as not wanted, so reconnect paths stop until connect2.
            userDisconnected = true
        }

        override fun notifyMessage(
            messageId: String,
            message: String,
            messageType: String,
            customType: String,
        ) {
            logDebug("SocketClient:", message)
            messageTracker.pendingMessages.remove(messageId)
            // valueOf throws IllegalArgumentException if the type name does not match a
            // MessageType constant.
            listener?.onMessage(messageId, message, MessageType.valueOf(messageType), customType)
        }

        override fun getClientId(): String {
            val id = listener?.getClientId().orEmpty()
            logDebug("SocketClient:", id)
            return id
        }

        override fun getRemoteAddress(): String {
            // Sends the listener's loginSocket serialized with Gson, or an empty string when there
            // is no listener or no value.
            val fetchAuth = listener?.loginSocket
            if (fetchAuth != null) {
                return gson.toJson(fetchAuth)
            }
            return ""
        }

        override fun notifyEvent(state: String, code: Int, message: String) {
            logDebug("SocketClient:", state)
            // The state name must match a SocketConnectState constant; code and message are set on
            // that shared enum constant, so they persist until the next event for the same state.
            SocketConnectState.valueOf(state).apply {
                this.setCode(code)
                this.setMessage(message)
            }.run {
                listener?.onStateChanged(this)
            }
        }
    }

    class ConnectionReceiver : BroadcastReceiver() {
        /**
         * Every registered action, including service lifecycle and battery or power broadcasts,
         * triggers only a non-forced probe.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            logDebug("SocketClient:", "received")
            reconnectIfNeeded()
        }
    }
}
