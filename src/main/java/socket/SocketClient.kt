package socket

/**
 * Declares a socket client's operations: reporting its client id, kicking out a user with a tip,
 * and reconnecting.
 */
interface SocketClient {
    fun getClientId(): String

    fun kickOut(userId: String, tips: String)

    fun reConnect()
}
