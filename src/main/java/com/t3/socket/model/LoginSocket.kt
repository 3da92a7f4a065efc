package com.t3.socket.model

/** The login body: sent as JSON with LOGIN, and its token as the connection's "token" header. */
data class LoginSocket(
    val deviceModel: String,
    val platform: String,
    val osVersion: String,
    val brand: String,
    val appVersion: String,
    val deviceId: String,
    val token: String,
)
