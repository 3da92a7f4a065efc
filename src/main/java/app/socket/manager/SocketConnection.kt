/*
 * Abstracts one socket link: opening, closing, sending text, pinging, reporting status, and
 * forwarding state events to a replaceable listener.
 */
package app.socket.manager

import com.melberen.socket.SocketBusinessListener
import com.melberen.socket.common.SocketConnectState

interface SocketConnection {
    fun connect()
    fun notifyState(state: SocketConnectState)
    fun update(headers: LinkedHashMap<String, String>?, listener: SocketBusinessListener?)
    fun isConnecting(): Boolean
    fun ping(): Boolean
    fun close()
    fun isOpen(): Boolean
    fun send(text: String)
}
