/*
 * Runs a bound Android service that owns one socket connection and drives it from binder calls
 * through a main-looper Handler. open posts message 0, which configures SocketManager and drops
 * any old socket. connect posts message 1, which builds a new connection unless one is open or
 * connecting, and close posts message 2. The service is also SocketManager's callback: it supplies
 * the client id and token from the registered listener and handles kick-out. A listener exception
 * ends the whole process after a SERVICE_DESTROY broadcast.
 */
package com.melberen.socket.server

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import app.socket.callback.SocketOperator
import app.socket.manager.OkHttpSocketClient
import app.socket.manager.SocketConnection
import app.socket.manager.SocketManager
import app.socket.manager.WebSocketConnection
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.melberen.common.appContext
import com.melberen.common.initApplication
import com.melberen.socket.RemoteSocketClient
import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState
import com.melberen.socket.model.LoginSocket
import com.melberen.socket.model.SocketOptions
import logger.Logger2

class SocketService : Service(), SocketOperator {

    private val gson = Gson()

    /**
     * Written on the main looper and read from binder threads in isConnected; null means no
     * connection exists.
     */
    @Volatile
    private var socket: SocketConnection? = null

    /**
     * 通知业务层，连接状态变化
     */
    private var listener: SocketBusinessListener? = null

    /**
     * Binder calls that change the connection are handed to the main-looper handler, so socket
     * changes happen on one thread.
     */
    inner class SocketBinder : RemoteSocketClient.RemoteSocketClientStub() {

        override fun sendRequest(message: String, messageType: String): String {
            return SocketManager.sendMessage(message, messageType)
        }

        override fun close() {
            Logger2.log("主动断开连接")
            // Pending open or connect messages are dropped so a queued connect cannot run after
            // this close.
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessage(2)
        }

        override fun open(device: String, options: SocketOptions) {
            Logger2.log("socket prepare")
            handler.removeCallbacksAndMessages(null)

            val bundle = Bundle()
            bundle.putString("device", device)
            bundle.putParcelable("options", options)
            val msg = Message()
            msg.data = bundle
            msg.what = 0
            // Placed at the front of the queue so prepare runs before any connect that is already
            // waiting.
            handler.sendMessageAtFrontOfQueue(msg)
        }

        override fun isConnected(): Boolean {
            return socket?.isOpen ?: false
        }

        override fun connect() {
            Logger2.log("socket connect")
            // A connect that is already queued turns a second call into a no-op, so rapid calls
            // give one attempt.
            if (handler.hasMessages(1)) {
                Logger2.log("socket connect repeat")
                return
            }
            handler.sendEmptyMessage(1)
        }

        override fun registerListener(listener: SocketBusinessListener) {
            this@SocketService.listener = listener
            // An existing socket is given the new listener at once, without reconnecting.
            socket?.update(null, this@SocketService.listener)
        }

    }

    private val binder = SocketBinder()

    /**
     * Returns false in every branch, early exits included; what 0, 1 and 2 mean is prepare,
     * connect and disconnect.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it.what) {
            // prepare
            0 -> {
                val bundle = it.data
                val device = bundle.getString("device", "DEFAULT")
                val options = bundle.getParcelable<Parcelable>("options") as? SocketOptions
                // A message without SocketOptions is ignored, and SocketManager is left
                // unconfigured.
                if (options == null) return@Callback false

                SocketManager.init(device, options)

                // After re-initialising, any old socket is closed and cleared so the next connect
                // builds one for the new settings. DISCONNECT is sent only if that socket was
                // open.
                socket?.also { sk ->
                    if (sk.isOpen) {
                        notifyState(SocketConnectState.DISCONNECT)
                    }
                    sk.close()
                    socket = null
                }

                notifyState(SocketConnectState.PREPARED)
            }
            // disconnect
            2 -> {
                disconnect()
            }
            // connect
            1 -> {
                // An empty server address means prepare has not run yet, so NOT_READY is reported
                // and no socket is built.
                if (SocketManager.serverAddress.isEmpty()) {
                    Logger2.log("not prepare")
                    notifyState(SocketConnectState.NOT_READY)
                    return@Callback false
                }

                if (socket == null) {
                    reConnect()
                } else {
                    // An open or connecting socket only has its state reported again. Any other
                    // state, such as closed, triggers reConnect.
                    when {
                        socket!!.isOpen -> {
                            Logger2.log("socket 已经连着了")
                            notifyState(SocketConnectState.CONNECTED)
                        }
                        socket!!.isConnecting -> {
                            Logger2.log("socket 连接中")
                            notifyState(SocketConnectState.CONNECTING)
                        }
                        else -> {
                            reConnect()
                        }
                    }
                }

            }
        }
        return@Callback false
    })

    override fun onBind(intent: Intent?): IBinder {
        Logger2.log("onBind")
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        initApplication(application)
        // Makes this service the operator that SocketManager calls for client id, kick-out and
        // reconnect.
        SocketManager.callback = this
        appContext().sendBroadcast(Intent("com.melberen.socket.SERVICE_CREATE"))
        Logger2.log("onCreate")
    }

    override fun onDestroy() {
        Logger2.log("onDestroy")
        // Destroying the service ends the process rather than leaving a socket behind.
        exitProcess()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        Logger2.log("onStartCommand")
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger2.log("onUnbind")
        return super.onUnbind(intent)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Logger2.log("onTaskRemoved")
        exitProcess()
    }

    //...........................implement...............................................

    override fun getClientId(): String {
        // Returns an empty id when no listener is registered. A listener exception ends the
        // process, so the catch branch has type Nothing.
        return try {
            val cid = listener?.getClientId() ?: ""
            Logger2.log(cid)
            cid
        } catch (e: Exception) {
            Logger2.log(e.message ?: "")
            exitProcess()
        }
    }

    override fun kickOut(messageId: String, message: String) {
        Logger2.log("被踢")
        disconnect()
        // The socket is dropped before the listener is told. If the listener throws, the process
        // ends.
        try {
            listener?.disconnect3()
        } catch (e: Exception) {
            exitProcess()
        }
    }

    override fun reConnect() {
        Logger2.log("socket 连接")
        // SocketManager's socket reference is cleared before the old socket is closed.
        SocketManager.reset(socket = null)
        socket?.close()
        // 获取登录的额外参数
        val authTokenBody: String = try {
            val authToken = listener?.getRemoteAddress() ?: ""
            Logger2.log(authToken)
            authToken
        } catch (e: Exception) {
            Logger2.log(e.message ?: "")
            exitProcess()
        }

        // Without a token body no connection is tried and CONNECT_ERROR is reported. The closed
        // socket stays in the field.
        if (authTokenBody.isEmpty()) {
            Logger2.log("login body null")
            notifyState(SocketConnectState.CONNECT_ERROR)
            return
        }

        SocketManager.authToken = authTokenBody

        // The body is parsed as JSON and only its token goes into the header, with null becoming
        // empty. Example: {"token":"abc"} gives token=abc.
        val headerBody = gson.fromJson(authTokenBody, LoginSocket::class.java)
        val header = mutableMapOf<String, String>()
        header["token"] = headerBody?.token ?: ""

        notifyState(SocketConnectState.CONNECTING)

        // autoReconnect selects WebSocketConnection, otherwise OkHttpSocketClient. Both receive
        // the header and the current listener.
        socket = if (SocketManager.autoReconnect) {
            WebSocketConnection(header, listener)
        } else {
            OkHttpSocketClient(header, listener)
        }

        // The new socket is registered with the manager before connect is called on it.
        SocketManager.reset(socket = socket!!)
        socket!!.connect()
    }

    //...............................private......................................

    private fun notifyState(state: SocketConnectState) {
        Logger2.log(state.name)
        try {
            listener?.notifyEvent(state.name, state.code, state.message)
        } catch (e: Exception) {
            exitProcess()
        }
    }

    private fun exitProcess(): Nothing {
        // Listener and callback are cleared first, so the disconnect below sends no event. This
        // also keeps a throwing listener from re-entering exitProcess through notifyState.
        listener = null
        SocketManager.callback = null
        disconnect()
        applicationContext.sendBroadcast(Intent("com.melberen.socket.SERVICE_DESTROY"))
        kotlin.system.exitProcess(0)
    }

    private fun disconnect() {
        // Clears the manager's socket, closes the current one and reports DISCONNECT. The field
        // keeps the closed object.
        SocketManager.reset(null)
        socket?.close()
        notifyState(SocketConnectState.DISCONNECT)
    }

}
