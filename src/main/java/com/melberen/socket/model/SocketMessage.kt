package com.melberen.socket.model

/**
 * One JSON frame on the socket, both ways. serviceUniqueKey and version come only with versioned
 * pushes and go back in their ACK.
 */
data class SocketMessage(
    val messageId: String = "",
    val messageType: String = "",
    val clientId: String = "",
    val deviceId: String = "",
    val data: String = "",
    val serviceUniqueKey: String? = null,
    val version: String? = null,
)
