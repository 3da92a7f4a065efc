/*
 * Offers static entry points, also callable from Java, that pass an event name and its properties
 * straight to TrackReporter. trackEvent is trackEventWithMode with the slice mode.
 */
package app.tracking

import com.briletia.t3_tracking_report.TrackMode

/**
 * 打点工具类
 */
abstract class Tracker {

    companion object {

        /** 默认slice模式 */
        @JvmStatic
        @JvmOverloads
        fun trackEvent(eventName: String, properties: Map<String, Any>?) {
            trackEventWithMode(
                eventName,
                properties,
                TrackMode.slice
            )
        }

        @JvmStatic
        @JvmOverloads
        fun trackEventWithMode(
            eventName: String,
            properties: Map<String, Any>?,
            mode: TrackMode? = TrackMode.slice,
        ) {
            TrackReporter.track(eventName, properties, mode)
        }
    }
}
