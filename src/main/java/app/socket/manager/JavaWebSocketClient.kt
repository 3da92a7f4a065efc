/*
 * Drives one WebSocket connection through the Java-WebSocket library and turns its callbacks into
 * SocketManager bookkeeping and SocketBusinessListener events. The constructor reads the server
 * address and timeout from SocketManager and, for an https address, installs a TLS socket factory
 * before any connect. Incoming text is parsed into a SocketMessage and routed by messageType:
 * pushes are acked, LOGIN starts a new login, KICK_OUT also goes to SocketManager.callback, and
 * the rest reach the listener. Open, close and error each report through
 * SocketManager.onConnectionChanged and the listener, and do nothing beyond logging while listener
 * is null.
 */
package app.socket.manager

import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState
import com.melberen.socket.model.SocketMessage
import java.net.URI
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake
import parser.MessageParser
import logger.Logger2

/**
 * 里面包含断开和错误和正常消息情况结果都通过外部监听
 */
class JavaWebSocketClient(headers: Map<String, String>, listener: SocketBusinessListener?) :
    WebSocketClient(URI(SocketManager.getServerAddress()), Draft_6455(), headers, SocketManager.getTimeout()) {

    val messageParser = MessageParser()

    /**
     * Set true only by connect(), and cleared by the open, close and error callbacks and by
     * close().
     */
    @Volatile
    var active = false
    var listener: SocketBusinessListener? = listener

    init {
        // A plain prefix check, so an address starting with "https" qualifies and one starting
        // with "wss" does not.
        if (SocketManager.getServerAddress().startsWith("https")) {
            enableSsl(this)
        }
    }

    companion object {
        /**
         * 兼容https
         */
        @JvmStatic
        fun enableSsl(client: WebSocketClient) {
            try {
                // Null key and trust managers make init fall back to the platform defaults; if
                // either exception is thrown, the stack trace is printed and the client keeps its
                // existing socket factory.
                val sslContext = SSLContext.getInstance("TLS")
                // 使用系统默认的证书校验
                sslContext.init(null, null, SecureRandom())
                client.setSocketFactory(sslContext.socketFactory)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
        }
    }


    override fun onOpen(handshakedata: ServerHandshake) {
        Logger2.log("连接成功")
        active = false
        val l = listener
        if (l != null) {
            // The order on open is: clear the timeout counter, mark the manager connected, report
            // CONNECTED, then start the login exchange.
            SocketManager.timeoutCount = 0
            SocketManager.onConnectionChanged(true)
            l.notifyEvent(SocketConnectState.CONNECTED.name, SocketConnectState.CONNECTED.code, SocketConnectState.CONNECTED.message)
            SocketManager.login()
        }
    }

    override fun onMessage(message: String) {
        if (Logger2.logMessages) Logger2.log(message)
        if (listener == null) {
            return
        }
        // Any inbound text counts as liveness and clears the timeout counter before parsing; a
        // null parse result is dropped.
        SocketManager.timeoutCount = 0
        val msg = messageParser.gson.fromJson(message, SocketMessage::class.java)
        if (msg == null) {
            return
        }
        when (msg.messageType) {
            "PUSH", "OFFLINE_MSG" -> {
                // The message is acked and dispatched only when isDuplicate returns true;
                // otherwise it is neither acked nor delivered.
                if (SocketManager.isDuplicate(msg)) {
                    SocketManager.sendAck(msg)
                    dispatchMessage(msg, false)
                }
            }

            "KICK_OUT" -> {
                // 立即销毁
                dispatchMessage(msg, false)
                // The listener sees the kick first, then SocketManager.callback receives the
                // message id and payload.
                SocketManager.callback?.kickOut(msg.messageId, msg.data)
            }

            "LOGIN" -> {
                // A server LOGIN is acked and answered with a fresh login, and is never forwarded
                // to the listener.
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
     * With custom true the type is reported as CUSTOM and the real messageType goes fourth, so a
     * "CHAT" message arrives as ("CUSTOM", "CHAT"). Otherwise the real type goes third and the
     * fourth argument is empty. runCatching swallows any exception thrown by the listener.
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

    /**
     * Pongs reset the timeout counter only while a listener is attached.
     */
    override fun onWebsocketPong(conn: WebSocket, f: Framedata) {
        val l = listener
        if (l != null) {
            SocketManager.timeoutCount = 0
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Logger2.log("断开连接:$code,$reason,$remote")
        active = false
        val l = listener
        if (l != null) {
            SocketManager.onConnectionChanged(false)
            val state = SocketConnectState.DISCONNECT
            // Writes into the shared DISCONNECT constant, so later reads of it carry these values.
            // For example, code 1006 with a null reason and remote true gives the message
            // "null,true".
            state.code = code
            state.message = reason + "," + remote
            l.notifyEvent(state.name, state.code, state.message)
        }
    }

    override fun onError(ex: Exception) {
        Logger2.log(ex.message.toString())
        active = false
        val l = listener
        if (l != null) {
            SocketManager.onConnectionChanged(false)
            // A null exception message is stored as an empty string in the shared CONNECT_ERROR
            // constant.
            SocketConnectState.CONNECT_ERROR.message = ex.message ?: ""
            l.notifyEvent(
                SocketConnectState.CONNECT_ERROR.name,
                SocketConnectState.CONNECT_ERROR.code,
                SocketConnectState.CONNECT_ERROR.message
            )
        }
    }

    override fun close() {
        active = false
        super.close()
    }

    override fun connect() {
        active = true
        super.connect()
    }

}
