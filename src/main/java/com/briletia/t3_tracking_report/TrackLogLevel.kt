package com.briletia.t3_tracking_report

/** A log line's severity: [abbreviation] goes into the line, [fullName] into the reported level. */
enum class TrackLogLevel(val abbreviation: String, val fullName: String) {
    DEBUG("D", "debug"),
    INFO("I", "info"),
    WARNING("W", "warning"),
    ERROR("E", "error"),
    FATAL("F", "fatal")
}
