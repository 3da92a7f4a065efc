package socket

import com.t3.socket.common.MessageType
import com.t3.socket.common.SocketConnectState
import com.t3.socket.model.LoginSocket

interface SocketListener {
    fun onConnectStateChanged(state: SocketConnectState)

    fun onMessage(
        messageId: String,
        message: String,
        messageType: MessageType,
        customType: String
    )

    fun getLoginSocket(): LoginSocket

    fun getClientId(): String
}
