/*
 * Keeps one SocketConnection and serializes prepare, connect and disconnect requests through a
 * main-looper Handler, reached by callers through SocketBinder. Binder calls post message codes 0,
 * 1 and 2, and the handler acts on them in turn, so handler-driven changes to socketClient run on
 * the main looper. reConnect builds the token header from the listener's login body, picks the
 * client type when the client is first created, and hands the client to SocketManager before
 * connecting. State changes reach the registered SocketBusinessListener through notifyState.
 */
package app.socket.manager

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import app.socket.callback.SocketOperator
import com.google.gson.Gson
import com.melberen.socket.RemoteSocketClient
import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState
import com.t3.socket.model.LoginSocket
import com.melberen.socket.model.SocketOptions
import logger.Logger2

class SocketService2 : SocketOperator {

    /**
     * Null until the first reConnect, and set back to null by a prepare.
     */
    @Volatile
    var socketClient: SocketConnection? = null

    var listener: SocketBusinessListener? = null
    val gson = Gson()
    val binder = SocketBinder()
    val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            0 -> {
                // prepare
                val data = it.data
                val device = data.getString("device", "DEFAULT")
                // Without valid SocketOptions the prepare stops before SocketManager.init, leaving
                // the current client and state as they were.
                val options = data.getParcelable<Parcelable>("options") as? SocketOptions ?: return@Handler false
                SocketManager.init(device, options)
                // The existing client is closed and dropped after init, so the next connect builds
                // a new one from the new settings. If it was open, DISCONNECT is reported first.
                socketClient?.let {
                    if (it.isOpen()) {
                        // 置断开状态，重新拉取连接
                        notifyState(SocketConnectState.DISCONNECT)
                    }
                    it.close()
                    socketClient = null
                }
                notifyState(SocketConnectState.PREPARED)
            }

            1 -> {
                // connect
                if (SocketManager.serverAddress.isEmpty()) {
                    Logger2.log("not prepare")
                    notifyState(SocketConnectState.NOT_READY)
                } else if (socketClient == null) {
                    reConnect()
                } else {
                    if (socketClient!!.isOpen()) {
                        Logger2.log("socket 已经连着了")
                        notifyState(SocketConnectState.CONNECTED)
                    } else if (socketClient!!.isConnecting()) {
                        Logger2.log("socket 连接中")
                        notifyState(SocketConnectState.CONNECTING)
                    } else {
                        reConnect()
                    }
                }
            }

            2 -> {
                // 主动断开连接
                SocketManager.reset(null)
                socketClient?.close()
                notifyState(SocketConnectState.DISCONNECT)
            }
        }
        return@Handler false
    }

    init {
        // Makes this service SocketManager's callback, whose kickOut the socket clients call on a
        // KICK_OUT message.
        SocketManager.setCallback(this)
    }

    fun notifyState(state: SocketConnectState) {
        Logger2.log(state.name)
        listener?.notifyEvent(state.name, state.code, state.message)
    }

    override fun getClientId(): String {
        // Empty when no listener is registered.
        return listener?.getClientId() ?: ""
    }

    override fun kickOut(messageId: String, message: String) {
        Logger2.log("被踢")
        // Runs reset, close, DISCONNECT and then disconnect3 on the listener; socketClient is kept
        // so a later reConnect can reuse it.
        SocketManager.reset(null)
        socketClient?.close()
        notifyState(SocketConnectState.DISCONNECT)
        listener?.disconnect3()
    }

    override fun reConnect() {
        Logger2.log("socket 连接")
        // 先碎再做
        SocketManager.reset(null)
        socketClient?.close()
        // 登录体不区分重连和正常连接
        val bodyJson = listener?.getRemoteAddress()
        if (bodyJson.isNullOrEmpty()) {
            Logger2.log("login body null")
            notifyState(SocketConnectState.CONNECT_ERROR)
            return
        }
        // The whole login JSON is kept as authToken, and only its token field becomes the
        // connection header. A null parse result or a missing token gives an empty token.
        SocketManager.authToken = bodyJson
        val loginObj = gson.fromJson(bodyJson, LoginSocket::class.java)
        val lhm = LinkedHashMap<String, String>()
        lhm["token"] = loginObj?.token ?: ""
        notifyState(SocketConnectState.CONNECTING)
        if (socketClient == null) {
            // 需要先实例化
            socketClient = if (SocketManager.autoReconnect) {
                WebSocketConnection(lhm, listener)
            } else {
                OkHttpSocketClient(lhm, listener)
            }
        } else {
            socketClient!!.update(lhm, listener)
        }
        SocketManager.reset(socketClient!!)
        socketClient!!.connect()
    }

    inner class SocketBinder : RemoteSocketClient {
        override fun sendRequest(message: String, messageType: String): String {
            return SocketManager.sendMessage(message, messageType)
        }

        override fun asBinder(): IBinder? {
            return null
        }

        override fun open(device: String, options: SocketOptions) {
            Logger2.log("socket prepare")
            // 覆盖存储
            handler.removeCallbacksAndMessages(null)
            val data = Bundle()
            data.putString("device", device)
            data.putParcelable("options", options)
            val message = Message()
            message.data = data
            message.what = 0
            handler.sendMessageAtFrontOfQueue(message)
        }

        override fun close() {
            Logger2.log("主动断开连接")
            // Pending prepare and connect requests are discarded, so the disconnect is the only
            // queued work.
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessage(2)
        }

        override fun isConnected(): Boolean {
            return socketClient?.isOpen() ?: false
        }

        override fun connect() {
            Logger2.log("socket connect")
            // An already queued connect absorbs repeated calls. A connect that is already running
            // is not counted, since hasMessages sees only queued messages.
            if (handler.hasMessages(1)) {
                Logger2.log("socket connect repeat")
                return
            }
            handler.sendEmptyMessage(1)
        }

        override fun registerListener(listener: SocketBusinessListener) {
            this@SocketService2.listener = listener
            // Null headers make update() keep the current ones and swap only the callback.
            socketClient?.update(null, this@SocketService2.listener)
        }

    }

}
