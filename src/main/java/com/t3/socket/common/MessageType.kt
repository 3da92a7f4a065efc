package com.t3.socket.common

/**
 * Message types on the socket. MESSAGE_ERROR is local: a sent message that got no answer in time.
 */
enum class MessageType {
    LOGIN,
    LOGIN_ACK,
    ACK,
    PUSH,
    OFFLINE_MSG,
    KICK_OUT,
    CUSTOM,
    MESSAGE_ERROR,
}
