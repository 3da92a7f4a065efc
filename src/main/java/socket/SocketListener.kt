/*
 * Callback contract for a socket connection: it receives state changes and incoming messages, and
 * supplies login data and the client id.
 */
package socket

import com.t3.socket.common.MessageType
import com.melberen.socket.common.SocketConnectState
import com.t3.socket.model.LoginSocket

interface SocketListener {
    fun onStateChanged(state: SocketConnectState)

    fun onMessage(
        messageId: String,
        message: String,
        messageType: MessageType,
        customType: String
    )

    val loginSocket: LoginSocket

    fun getClientId(): String
}
