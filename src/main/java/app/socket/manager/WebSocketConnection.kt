/*
 * Implements SocketConnection on top of a JavaWebSocketClient built from the current headers and
 * listener. connect creates a new client unless one is open or active. close detaches the
 * listener, closes the client if it is not already closing or closed, and drops it, so the next
 * connect starts fresh. update only affects clients created afterwards.
 */
package app.socket.manager

import logger.Logger2 as SocketLogger
import com.melberen.common.utils.logError
import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState
import org.java_websocket.enums.ReadyState

class WebSocketConnection (private var headers: LinkedHashMap<String, String>,
                           var listener: SocketBusinessListener?
) : SocketConnection {
    private var client: JavaWebSocketClient? = null

    override fun notifyState(state: SocketConnectState) {
        try {
            // Exceptions from the listener are swallowed so that state reporting cannot break the
            // timer or connect flow.
            listener?.notifyEvent(state.name, state.code, state.message)
        } catch (_: Throwable) { }
    }

    override fun isConnecting(): Boolean {
        return client?.active == true
    }

    override fun ping(): Boolean {
        try {
            if(client != null ) {
                if (SocketLogger.logPing) {
                    SocketLogger.log("ping")
                }
                client!!.sendPing()
            } else {
                SocketLogger.log("ping client is null")
            }
        } catch (e: Throwable) {
            logError("default", e)
        }
        // Always returns true, even with no client or a failed ping, so SocketManager counts every
        // attempt toward its timeout.
        return true
    }

    override fun close() {
        client?.listener = null
        if (ReadyState.CLOSING != client?.readyState && ReadyState.CLOSED != client?.readyState) {
            client?.close()
        }
        client = null
    }

    override fun isOpen(): Boolean {
        return ReadyState.OPEN == client?.readyState
    }

    override fun send(text: String) {
        client?.send(text)
    }

    override fun connect() {
        if(this.client != null && (isOpen() || isConnecting())) {
            return
        }
        val client = JavaWebSocketClient(headers, listener)
        // Zero turns off the library's own lost-connection check and leaves liveness to
        // SocketManager's ping timer.
        client.connectionLostTimeout = 0
        client.connect()
        this.client = client
    }

    override fun update(headers: LinkedHashMap<String, String>?,
                        listener: SocketBusinessListener?) {
        // Null or empty headers keep the previous ones. The listener is replaced even when the new
        // one is null.
        if (headers != null && headers.isNotEmpty()) {
            this.headers = headers
        }
        this.listener = listener
    }
}
