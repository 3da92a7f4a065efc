/*
 * Routes named events to in-process callbacks kept per event name, to the object returned by
 * b_2.a.e() when it is non-null, or to both, chosen by FusionEventType. Callbacks live in one
 * shared map keyed by event name: add and remove calls edit it and dispatch reads it.
 */
package event

import com.gtbluesky.fusion.b_2
import com.gtbluesky.fusion.event.FusionEventType

object EventBus {
    /**
     * Each name maps to a set, so registering the same callback instance twice keeps one entry.
     */
    private val listeners: MutableMap<String, MutableSet<(Map<String, Any>?) -> Unit>> = mutableMapOf()

    private fun notifyListeners(event: String, args: Map<String, Any>?) {
        listeners[event]?.forEach { it(args) }
    }

    fun addListener(event: String, callback: (Map<String, Any>?) -> Unit) {
        listeners.getOrPut(event) { mutableSetOf() }.add(callback)
    }

    fun emitEvent(event: String) = dispatchEvent(event, null, FusionEventType.GLOBAL)

    fun emitEventWithArgs(event: String, args: Map<String, Any>?) =
        dispatchEvent(event, args, FusionEventType.GLOBAL)

    /**
     * GLOBAL notifies local callbacks first and then forwards. FLUTTER only forwards, NATIVE only
     * notifies, and any other type is ignored.
     */
    fun dispatchEvent(event: String, args: Map<String, Any>?, type: FusionEventType) {
        when (type) {
            FusionEventType.FLUTTER -> {
                b_2.a.e()?.sendEvent(event, args)
            }

            FusionEventType.NATIVE -> {
                notifyListeners(event, args)
            }

            FusionEventType.GLOBAL -> {
                notifyListeners(event, args)
                b_2.a.e()?.sendEvent(event, args)
            }

            else -> {}
        }
    }

    fun removeAllListeners(event: String) = removeListener(event)

    /**
     * With no callback, the whole set for the event is dropped. Otherwise only that callback is
     * removed, and an emptied set stays in the map.
     */
    fun removeListener(event: String, callback: ((Map<String, Any>?) -> Unit)? = null) {
        if (callback == null) {
            listeners.remove(event)
        } else listeners[event]?.remove(callback)
    }
}
