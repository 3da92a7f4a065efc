package com.melberen.socket.model

/** The body of an ACK: the message was received. */
data class CommonReply(val code: Int = 200, val message: String = "success")
