/*
 * Pushes brightness values to a Flutter event stream, and when a listener subscribes, hands the
 * new sink to the optional callback.
 */
package app.stream

import io.flutter.plugin.common.EventChannel

/** Stream handler for brightness changes. */
class BrightnessStreamHandler(
    private val onListenStart: ((EventChannel.EventSink) -> Unit)?,
) : EventSinkHolder() {
    fun sendBrightness(brightness: Double) {
        sink?.success(brightness)
    }

    override fun onListen(
        arguments: Any?,
        events: EventChannel.EventSink?,
    ) {
        super.onListen(arguments, events)
        // This runs after super stores the sink, so the callback receives it; a null sink skips
        // the callback.
        onListenStart?.let { cb -> sink?.let { cb(it) } }
    }
}
