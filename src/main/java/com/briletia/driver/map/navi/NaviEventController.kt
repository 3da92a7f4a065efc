/*
 * Process-wide holder of the primary NaviEngine. Listener add and remove calls are forwarded to it
 * and silently dropped while it is null.
 */
package com.briletia.driver.map.navi

object NaviEventController {
    private var primaryEngine: NaviEngine? = null

    fun setPrimaryEngine(primaryEngine: NaviEngine?) {
        NaviEventController.primaryEngine = primaryEngine
    }

    /**
     * A different engineType clears the old engine's listeners and swaps in the new engine. With
     * the same type, the swap happens only if the old engine is destroyed; otherwise the new one
     * is ignored. Listeners never move to the new engine.
     */
    fun setNaviEngine(engine: NaviEngine) {
        primaryEngine?.run {
            if (engineType != engine.engineType) {
                clearListeners()
            } else if (!isDestoryed()){
                return
            }
        }

        primaryEngine = engine
    }

    fun addCalculateRouteListener(callback: CalculateRouteCallback) {
        primaryEngine?.addCalRouteCallback(callback)
    }

    fun removeCalculateRouteListener(callback: CalculateRouteCallback) {
        primaryEngine?.removeCalRouteCallback(callback)
    }

    fun addNaviEventListener(listener: NaviEventListener) {
        primaryEngine?.addNaviEventListener(listener)
    }

    fun removeNaviEventListener(listener: NaviEventListener) {
        primaryEngine?.removeNaviEventListener(listener)
    }

    fun getPrimaryEngine(): NaviEngine? {
        return primaryEngine
    }
}
