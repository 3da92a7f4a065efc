/*
 * Wraps an OkHttp WebSocket behind SocketConnection. One request is built from the server address
 * and the given headers, and each connect attempt creates a fresh OkHttpSocketListener. Open and
 * connecting state are read from that listener, while ping() judges liveness from the ping and
 * pong counters of OkHttp's RealWebSocket.
 */
package app.socket.manager

import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.internal.ws.RealWebSocket
import org.java_websocket.enums.ReadyState
import logger.Logger2

class OkHttpSocketClient(headers: LinkedHashMap<String, String>, callback: SocketBusinessListener?) :
    SocketConnection {
    var headers: Map<String, String> = headers
    var callback: SocketBusinessListener? = callback
    var webSocket: WebSocket? = null
    var listener: OkHttpSocketListener? = null

    /**
     * Built once, so header changes made through update() apply from the next connect.
     */
    val requestBuilder = Request.Builder().url(SocketManager.getServerAddress())

    init {
        // Empty header names are skipped. addHeader appends here, while update() uses header(),
        // which replaces existing values of the same name.
        headers.forEach {
            if (it.key.isNotEmpty()) {
                requestBuilder.addHeader(it.key, it.value)
            }
        }
    }


    override fun notifyState(state: SocketConnectState) {
        runCatching {
            callback?.notifyEvent(state.name, state.code, state.message)
        }
    }

    override fun isConnecting(): Boolean {
         // True from the creation of a listener until its first open, closing, closed or failure
         // callback; false when there is no listener.
         return true == listener?.connecting
    }

    // true 表示还有未收到 pong 的 ping
    override fun ping(): Boolean {
        val client = webSocket
        if (client is RealWebSocket) {
            if (Logger2.debug) Logger2.log("ping ${client.sentPingCount()}:${client.receivedPongCount()}")
            // For example, 3 pings sent and 2 pongs received returns true, while 3 and 3 clears
            // the timeout counter and returns false. A socket that is not a RealWebSocket,
            // including null, also returns true.
            return if (client.sentPingCount() > client.receivedPongCount()) {
                true
            } else {
                SocketManager.timeoutCount = 0
                false
            }
        }
        Logger2.log("ping client is null")
        return true
    }

    override fun close() {
        // The business listener is detached first, so callbacks from the cancelled socket no
        // longer reach it. cancelAll then stops every call on the shared client's dispatcher, not
        // only this socket.
        listener?.listener = null
        SocketManager.httpClient?.dispatcher?.cancelAll()
    }

    override fun isOpen(): Boolean {
        return ReadyState.OPEN == listener?.readyState
    }

    override fun send(text: String) {
        webSocket?.send(text)
    }

    override fun connect() {
        if (listener != null && (isOpen() || isConnecting())) {
            // 本地状态 任何一个true 就无需重连
            return
        }
        val client = SocketManager.httpClient
        if (client != null) {
            // The new listener captures the current callback, so a callback set by update() takes
            // effect only on the next connect.
            listener = OkHttpSocketListener(callback)
            webSocket = client.newWebSocket(requestBuilder.build(), listener!!)
        } else {
            Logger2.log("http client is null, check the prepare()")
        }
    }

    override fun update(headers: LinkedHashMap<String, String>?, callback: SocketBusinessListener?) {
        // Null or empty headers leave the stored headers and the request untouched, but the
        // callback is replaced in every case, even with null.
        if (headers.isNullOrEmpty().not()) {
            this.headers = headers!!
            this.headers.forEach {
                if (it.key.isNotEmpty()) {
                    requestBuilder.header(it.key, it.value)
                }
            }
        }
        this.callback = callback
    }
}
