/*
 * Tracks a component's lifecycle as a numeric uiState that each callback overwrites, so it
 * reflects the last callback invoked.
 */
package com.briletia.driver.map.map

import android.os.Bundle
import androidx.annotation.CallSuper

/**
 * 生命周期状态。
 * uiState: 1 created, 2 started/restarted, 3 resumed, 4 paused, 5 stopped, 6 destroyed
 */
internal interface MapLifecycle {
    var uiState: Int

    /**
     * Overrides must call super, or uiState goes stale and isDestroyed and isResumed answer
     * wrongly.
     */
    @CallSuper
    fun onCreate(bundle: Bundle?) {
        uiState = 1
    }

    @CallSuper
    fun onStart() {
        uiState = 2
    }

    @CallSuper
    fun onStop() {
        uiState = 5
    }

    @CallSuper
    fun onResume() {
        uiState = 3
    }

    @CallSuper
    fun onPause() {
        uiState = 4
    }

    @CallSuper
    fun onDestroy() {
        uiState = 6
    }

    @CallSuper
    fun onRestart() {
        uiState = 2
    }

    fun isDestroyed(): Boolean {
        return uiState == 6
    }

    fun isResumed(): Boolean {
        return uiState == 3
    }
}
