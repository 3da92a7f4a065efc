/*
 * Holds a retry count and timeout for a message, both zero by default.
 */
package app.socket.model

data class MessageConfig(val retry: Int = 0, val timeOut: Int = 0)
