package com.briletia.t3_tracking_report

/** How a tracked event goes to Dart: batched (commonSlice) or at once (commonImmediately). */
enum class TrackMode {
    slice, immediately
}
