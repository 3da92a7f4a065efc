/*
 * Bundles a message's id, body, types and config. messageTime and retryCount are mutable, and
 * retryCount starts at 1 unless given.
 */
package message

import com.t3.socket.common.MessageType

data class MessageWrap @JvmOverloads constructor(
    @JvmField val messageId: String,
    @JvmField val message: String,
    @JvmField val messageType: MessageType,
    @JvmField val customType: String,
    @JvmField var messageTime: Long,
    @JvmField var retryCount: Int = 1,
    @JvmField val config: MessageConfig,
)
