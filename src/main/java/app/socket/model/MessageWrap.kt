/*
 * Wraps a message's id, text, type and custom type with a mutable timestamp, a retry counter
 * starting at 1, and its MessageConfig.
 */
package app.socket.model

import com.melberen.socket.common.MessageType

class MessageWrap(
    val messageId: String,
    val message: String,
    val messageType: MessageType,
    val customType: String,
    var messageTime: Long,
    val config: MessageConfig
) {
    var retryCount = 1

    /**
     * Equality covers every field, including the mutable messageTime and retryCount. Changing
     * either one after the object is placed in a hash set or used as a map key moves its hash, and
     * later lookups will miss it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MessageWrap) {
            return false
        }
        return messageId == other.messageId &&
                message == other.message &&
                messageType == other.messageType &&
                customType == other.customType &&
                messageTime == other.messageTime &&
                retryCount == other.retryCount &&
                config == other.config
    }

    override fun hashCode(): Int {
        // Combines the same fields as equals with the usual factor of 31, so equal wrappers always
        // hash alike.
        var result = messageId.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + messageType.hashCode()
        result = 31 * result + customType.hashCode()
        result = 31 * result + messageTime.hashCode()
        result = 31 * result + retryCount
        result = 31 * result + config.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageWrap(messageId=$messageId, message=$message, messageType=$messageType, " +
                "customType=$customType, messageTime=$messageTime, retryCount=$retryCount, config=$config)"
    }
}
