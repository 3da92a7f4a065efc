/*
 * Bound, sticky service that runs one WebSocket client for a remote caller. Binder calls for
 * prepare, connect and close become messages on a main-looper handler, so the client is created,
 * replaced and closed on one thread in queue order. Prepare must come before connect, because
 * connect reports NOT_READY while SocketManager has no server address. States and the login body
 * travel through the registered SocketBusinessListener, and any exception thrown by that listener
 * calls shutdown, which detaches everything and exits the process.
 */
package com.t3.socket.server

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.melberen.common.appContext
import com.melberen.common.initApplication
import com.melberen.common.utils.log
import com.melberen.socket.RemoteSocketClient
import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState
import com.t3.socket.model.LoginSocket
import com.melberen.socket.model.SocketOptions as T3SocketOptions
import app.socket.callback.SocketOperator
import app.socket.manager.SocketManager
import app.socket.manager.WebSocketConnection as T3WebSocketClient
import java.util.LinkedHashMap
import kotlin.system.exitProcess

class T3SocketService : Service(), SocketOperator {

    val gson: Gson = Gson()
    val binder: SocketBinder = SocketBinder()

    /**
     * Replaced on the handler thread but read from binder threads by isConnected.
     */
    @Volatile
    var client: T3WebSocketClient? = null

    /**
     * Set from a binder thread in registerListener. While it is null, no state reaches the caller,
     * and reConnect gets an empty body and reports CONNECT_ERROR.
     */
    var listener: SocketBusinessListener? = null

    // what: 0 = prepare, 1 = connect, 2 = disconnect
    val handler: Handler = Handler(
        Looper.getMainLooper()
    ) { msg ->
        when (msg.what) {
            // Prepare: missing or wrongly typed options drop the message and leave the current
            // client untouched.
            0 -> {
                val data = msg.data
                val device = data.getString("device", "DEFAULT")
                val options = data.getParcelable<Parcelable>("options") as? T3SocketOptions
                    ?: return@Handler false
                SocketManager.init(device, options)

                // The old client is detached before closing so its callbacks stop. DISCONNECT is
                // reported only if it was open, and the state always ends at PREPARED.
                client?.let { oldClient ->
                    oldClient.listener = null
                    if (oldClient.isOpen()) {
                        notifyState(SocketConnectState.DISCONNECT)
                    }
                    oldClient.close()
                    client = null
                }

                notifyState(SocketConnectState.PREPARED)
            }

            1 -> {
                // An empty server address means prepare has not run, so connecting is refused with
                // NOT_READY.
                if (SocketManager.getServerAddress().isEmpty()) {
                    log("SocketServer:", "not prepare")
                    notifyState(SocketConnectState.NOT_READY)
                    return@Handler false
                }

                when {
                    // With no client, or one that is neither open nor connecting, a fresh
                    // reConnect runs; open or connecting clients only have their state reported.
                    client == null -> {
                        reConnect()
                    }

                    client!!.isOpen() -> {
                        log("SocketServer:", "socket 已经连着了")
                        notifyState(SocketConnectState.CONNECTED)
                    }

                    client!!.isConnecting() -> {
                        log("SocketServer:", "socket 连接中")
                        notifyState(SocketConnectState.CONNECTING)
                    }

                    else -> {
                        reConnect()
                    }
                }
            }

            2 -> disconnect()
        }
        // Returning false lets the Handler also call its own handleMessage, which is not
        // overridden here.
        false
    }

    override fun onCreate() {
        super.onCreate()
        initApplication(application)
        // This service is the SocketOperator callback until shutdown clears it.
        SocketManager.setCallback(this)
        appContext().sendBroadcast(Intent("com.t3.socket.SERVICE_CREATE"))
        log("SocketServer:", "onCreate")
    }

    /**
     * Returns Nothing because exitProcess never returns, which lets the catch blocks in
     * getClientId and reConnect use it as a value. The listener is cleared first, so the
     * disconnect inside sends no state to the caller.
     */
    fun shutdown(): Nothing {
        listener = null
        SocketManager.setCallback(null)
        disconnect()
        applicationContext.sendBroadcast(Intent("com.t3.socket.SERVICE_DESTROY"))
        exitProcess(0)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        log("SocketServer:", "onStartCommand")
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder {
        log("SocketServer:", "onBind")
        return binder
    }

    /**
     * An absent listener gives an empty id, and a listener that throws ends the process.
     */
    override fun getClientId(): String {
        return try {
            val clientId = listener?.getClientId() ?: ""
            log("SocketServer:", clientId)
            clientId
        } catch (e: Exception) {
            log("SocketServer:", e.message ?: "")
            shutdown()
        }
    }

    /**
     * The local socket is closed before the caller is told through disconnect3, and if that call
     * throws, the process exits.
     */
    override fun kickOut(messageId: String, message: String) {
        log("SocketServer:", "被踢")
        disconnect()
        try {
            listener?.disconnect3()
        } catch (e: Exception) {
            shutdown()
        }
    }

    /**
     * Destruction and task removal both end in exitProcess through shutdown.
     */
    override fun onDestroy() {
        log("SocketServer:", "onDestroy")
        shutdown()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        log("SocketServer:", "onTaskRemoved")
        shutdown()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        log("SocketServer:", "onUnbind")
        return super.onUnbind(intent)
    }

    /**
     * The current client is dropped first: its listener is cleared and SocketManager is reset
     * before close. The login body from the listener is stored as the auth token and parsed as
     * JSON, so a body whose token is "abc" gives the map {token=abc}, while a null parse or
     * missing token gives an empty token.
     */
    override fun reConnect() {
        log("SocketServer:", "socket 连接")
        client?.listener = null
        SocketManager.reset(null)
        client?.close()

        val body = try {
            (listener?.getRemoteAddress() ?: "").also { log("SocketServer:", it) }
        } catch (e: Exception) {
            log("SocketServer:", e.message ?: "")
            shutdown()
        }

        if (!body.isNullOrEmpty()) {
            SocketManager.authToken = body
            val loginSocket: LoginSocket? = gson.fromJson(body, LoginSocket::class.java)

            val map = LinkedHashMap<String, String>()
            map["token"] = loginSocket?.token ?: ""

            notifyState(SocketConnectState.CONNECTING)
            // SocketManager is given the new client before connect is called.
            client = T3WebSocketClient(map, listener).also { socketClient ->
                SocketManager.reset(socketClient)
            }
            client!!.connect()
        } else {
            log("SocketServer:", "login body null")
            notifyState(SocketConnectState.CONNECT_ERROR)
        }
    }

    /**
     * Any exception from the listener ends the process.
     */
    fun notifyState(state: SocketConnectState) {
        log("SocketServer:", state.name)
        try {
            listener?.notifyEvent(state.name, state.code, state.message)
        } catch (e: Exception) {
            shutdown()
        }
    }

    /**
     * Unlike the prepare path, DISCONNECT is reported even when there is no client or it was never
     * open.
     */
    fun disconnect() {
        SocketManager.reset(null)
        client?.listener = null
        client?.close()
        notifyState(SocketConnectState.DISCONNECT)
    }

    /**
     * sendRequest and isConnected act directly on the binder thread. close, connect and open go
     * through the handler, and registerListener sets the field at once and posts the rest.
     */
    inner class SocketBinder : RemoteSocketClient.RemoteSocketClientStub() {
        override fun sendRequest(message: String, messageType: String): String {
            return SocketManager.sendMessage(message, messageType)
        }

        override fun close() {
            log("SocketServer:", "主动断开连接")
            // Queued prepare and connect messages are dropped, so a pending connect cannot reopen
            // after this close.
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessage(2)
        }

        override fun connect() {
            log("SocketServer:", "socket connect")
            // A connect already waiting in the queue absorbs repeats, and a new one is queued only
            // after it has been handled.
            if (handler.hasMessages(1)) {
                log("SocketServer:", "socket connect repeat")
            } else {
                handler.sendEmptyMessage(1)
            }
        }

        override fun open(device: String, options: T3SocketOptions) {
            log("SocketServer:", "socket prepare")
            // This clears this handler's queued messages and posted tasks, then puts prepare first
            // so the new options apply before any later connect.
            handler.removeCallbacksAndMessages(null)
            handler.sendMessageAtFrontOfQueue(Message().apply {
                what = 0
                data = Bundle().also {
                    it.putString("device", device)
                    it.putParcelable("options", options)
                }
            })
        }

        /**
         * Called on a binder thread. The listener field is set at once; the live client gets it
         * on the handler, in order with prepare and reconnect.
         */
        override fun registerListener(listener: SocketBusinessListener) {
            this@T3SocketService.listener = listener
            handler.post { this@T3SocketService.client?.listener = this@T3SocketService.listener }
        }

        /**
         * Reads the client field directly on the binder thread, without going through the handler.
         */
        override fun isConnected(): Boolean {
            return client?.isOpen() ?: false
        }
    }
}
