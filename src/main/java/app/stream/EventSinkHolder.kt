package app.stream

import io.flutter.plugin.common.EventChannel

/** Responsible for managing the EventSink from the EventChannel. */
open class EventSinkHolder : EventChannel.StreamHandler {
    /**
     * This is null until Flutter starts listening and again after cancel, so every send must use a
     * safe call.
     */
    var sink: EventChannel.EventSink? = null

    override fun onCancel(arguments: Any?) {
        sink = null
    }

    override fun onListen(
        arguments: Any?,
        events: EventChannel.EventSink?,
    ) {
        sink = events
    }
}
