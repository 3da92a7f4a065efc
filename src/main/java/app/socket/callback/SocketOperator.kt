/*
 * Operations an owner supplies; SocketManager calls reConnect and getClientId.
 */
package app.socket.callback

interface SocketOperator {
    fun reConnect()
    fun kickOut(userId: String, subMerchantId: String)
    fun getClientId(): String
}
