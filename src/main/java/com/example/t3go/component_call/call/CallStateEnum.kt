package com.example.t3go.component_call.call

/** The phone-call states sent to Dart as OnCallStateChangedListener's "state". */
enum class CallStateEnum {
    /** The line went idle (hung up, whether or not the call was connected). */
    ENDED_UN_CONNECT,

    /** An incoming call was answered. */
    CONNECTED,

    /** An outgoing call went off-hook. */
    OUTGOING,

    /** An incoming call is ringing. */
    INGOING;

    val state: String get() = name
}
