/*
 * Holds per-message retry and timeout settings, both defaulting to 0.
 */
package message

data class MessageConfig(
    val retry: Int = 0,
    val timeOut: Int = 0,
)
