package tracker

import com.melberen.common.timer.BaseTimer
import com.t3.socket.T3SocketClient
import com.t3.socket.common.MessageType
import message.MessageConfig
import message.MessageWrap
import socket.SocketListener
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps each sent message until a message with its id comes back. With a timeout (seconds) set, an
 * unanswered message is sent again up to `retry` times, then reported to the listener as
 * MESSAGE_ERROR.
 */
class MessageTracker : BaseTimer() {
    var listener: SocketListener? = null

    var config = MessageConfig()

    val pendingMessages = ConcurrentHashMap<String, MessageWrap>()

    fun track(
        messageId: String,
        message: String,
        messageType: MessageType,
        customType: String,
        messageConfig: MessageConfig?,
    ) {
        val config = messageConfig ?: this.config
        // Without a timeout no answer is awaited; an empty id was never sent.
        if (messageId.isEmpty() || config.timeOut <= 0) return
        pendingMessages[messageId] =
            MessageWrap(messageId, message, messageType, customType, System.currentTimeMillis(), config = config)
        start()
    }

    override fun onTick(execTime: Long) {
        for (wrap in pendingMessages.values) {
            if (execTime - wrap.messageTime < wrap.config.timeOut * 1000L) continue
            pendingMessages.remove(wrap.messageId)
            // A resend that fails (empty id) is reported like the last timeout.
            val id = if (wrap.retryCount <= wrap.config.retry) {
                T3SocketClient.sendMessageInternal(wrap.message, wrap.messageType, wrap.customType, wrap.config)
            } else {
                ""
            }
            if (id.isEmpty()) {
                listener?.onMessage(wrap.messageId, wrap.message, MessageType.MESSAGE_ERROR, wrap.customType)
            } else {
                pendingMessages[id]?.retryCount = wrap.retryCount + 1
            }
        }
    }
}
