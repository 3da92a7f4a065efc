/*
 * Declares what a listener provides: incoming messages with their id, type and custom type,
 * connection state changes, and the client id and login data on demand.
 */
package app.socket.callback

import com.melberen.socket.common.MessageType
import com.melberen.socket.common.SocketConnectState
import com.melberen.socket.model.LoginSocket

interface MessageListener {
    fun onMessage(messageId: String, message: String, messageType: MessageType, customType: String)
    fun onState(state: SocketConnectState)
    fun getClientId(): String
    fun getLoginSocket(): LoginSocket
}
