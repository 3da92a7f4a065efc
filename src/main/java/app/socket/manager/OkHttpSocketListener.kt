/*
 * Receives OkHttp WebSocket callbacks for one connection attempt, tracks its state in two volatile
 * fields, and forwards results to a SocketBusinessListener and SocketManager. readyState moves
 * from NOT_YET_CONNECTED through OPEN and CLOSING to CLOSED, or straight to CLOSED on failure.
 * connecting drops to false at the first of these callbacks. Inbound text is parsed into a
 * SocketMessage and routed by messageType. Setting listener to null silences every event and
 * message while the state fields keep updating.
 */
package app.socket.manager

import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState
import com.melberen.socket.model.SocketMessage
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.java_websocket.enums.ReadyState
import parser.MessageParser
import logger.Logger2

class OkHttpSocketListener(var listener: SocketBusinessListener?) : WebSocketListener() {
    val messageParser = MessageParser()

    @Volatile
    var connecting = true

    @Volatile
    var readyState = ReadyState.NOT_YET_CONNECTED

    override fun onOpen(webSocket: WebSocket, response: Response) {
        connecting = false
        readyState = ReadyState.OPEN
        Logger2.log("连接成功")
        val listener = listener
        if (listener != null) {
            // The order on open is: clear the counter, mark the manager connected, report
            // CONNECTED, then call login.
            SocketManager.timeoutCount = 0
            SocketManager.onConnectionChanged(true)
            listener.notifyEvent(
                SocketConnectState.CONNECTED.name, SocketConnectState.CONNECTED.code, SocketConnectState.CONNECTED.message
            )
            SocketManager.login()
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        if (Logger2.logMessages) Logger2.log(text)
        if (listener == null) {
            return
        }
        // Every received text resets the timeout counter before parsing; a null parse result is
        // dropped.
        SocketManager.timeoutCount = 0
        val msg = messageParser.gson.fromJson(text, SocketMessage::class.java)
        if (msg == null) {
            return
        }
        when (msg.messageType) {
            "PUSH", "OFFLINE_MSG" -> {
                // The message is acked and dispatched only when isDuplicate returns true.
                if (SocketManager.isDuplicate(msg)) {
                    SocketManager.sendAck(msg)
                    dispatchMessage(msg, false)
                }
            }

            "KICK_OUT" -> {
                // 立即销毁
                dispatchMessage(msg, false)
                SocketManager.callback?.kickOut(msg.messageId, msg.data)
            }

            "LOGIN" -> {
                // LOGIN is answered with an ack and a new login instead of being passed to the
                // listener.
                SocketManager.sendAck(msg)
                SocketManager.login()
            }

            "LOGIN_ACK" -> {
                dispatchMessage(msg, false)
            }

            else -> {
                // 普通消息回调
                dispatchMessage(msg, true)
            }
        }
    }

    /**
     * With custom true the type is reported as CUSTOM and the real messageType goes fourth.
     * Otherwise the real type goes third and the fourth argument is empty. Listener exceptions are
     * swallowed by runCatching.
     */
    fun dispatchMessage(msg: SocketMessage, custom: Boolean) {
        runCatching {
            val defListener = listener
            if (custom) {
                defListener?.notifyMessage(msg.messageId, msg.data, "CUSTOM", msg.messageType)
            } else {
                defListener?.notifyMessage(msg.messageId, msg.data, msg.messageType, "")
            }
        }
    }


    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        connecting = false
        readyState = ReadyState.CLOSED
        Logger2.log("断开连接:$code,$reason")
        val l = listener
        if (l != null) {
            SocketManager.onConnectionChanged(false)
            val state = SocketConnectState.DISCONNECT
            // Mutates the shared DISCONNECT constant, so its code and message stay at the last
            // close values, for example 1000 and "bye".
            state.code = code
            state.message = reason
            l.notifyEvent(state.name, state.code, state.message)
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // CLOSING is only logged; the listener is notified only from onClosed or onFailure.
        super.onClosing(webSocket, code, reason)
        connecting = false
        readyState = ReadyState.CLOSING
        Logger2.log("正在断开连接:$code,$reason")
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        connecting = false
        // A failure goes straight to CLOSED, and a null throwable message is stored as an empty
        // string in CONNECT_ERROR.
        readyState = ReadyState.CLOSED
        Logger2.log(t.message.toString())
        val l = listener
        if (l != null) {
            SocketManager.onConnectionChanged(false)
            SocketConnectState.CONNECT_ERROR.message = t.message ?: ""
            l.notifyEvent(
                SocketConnectState.CONNECT_ERROR.name, SocketConnectState.CONNECT_ERROR.code, SocketConnectState.CONNECT_ERROR.message
            )
        }
    }
}
