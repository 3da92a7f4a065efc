package logger

import com.melberen.common.utils.log

/** The socket's log: one tag, with switches for message, ping and debug lines. */
object Logger2 {
    var logMessages = true
    var logPing = false
    var debug = false

    fun log(msg: String) = log("SocketServer:", msg)
}
