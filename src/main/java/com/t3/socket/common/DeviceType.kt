package com.t3.socket.common

/** The kind of client that logs in; its name is sent as the device of every message. */
enum class DeviceType {
    DRIVER,
    PASSENGER,
    DEFAULT,
}
