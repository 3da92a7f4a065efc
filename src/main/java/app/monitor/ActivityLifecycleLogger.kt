/*
 * Logs every Activity lifecycle callback it receives while registered as application lifecycle
 * callbacks. Each line carries the callback name and the activity's simple class name joined to
 * its hash code.
 */
package app.monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.melberen.common.utils.log

/**
 * Logs Activity lifecycle callbacks.
 */
class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The hash code suffix tells apart instances of the same class, so a recreated
        // MainActivity logs a different "MainActivity+…" value than the one it replaced.
        log(TAG, "onActivityCreated : ${activity.javaClass.simpleName}+${activity.hashCode()}")
    }

    override fun onActivityStarted(activity: Activity) {
        log(TAG, "onActivityStarted : ${activity.javaClass.simpleName}+${activity.hashCode()}")
    }

    override fun onActivityResumed(activity: Activity) {
        log(TAG, "onActivityResumed : ${activity.javaClass.simpleName}+${activity.hashCode()}")
    }

    override fun onActivityPaused(activity: Activity) {
        log(TAG, "onActivityPaused : ${activity.javaClass.simpleName}+${activity.hashCode()}")
    }

    override fun onActivityStopped(activity: Activity) {
        log(TAG, "onActivityStopped : ${activity.javaClass.simpleName}+${activity.hashCode()}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        log(TAG, "onActivitySaveInstanceState : ${activity.javaClass.simpleName}+${activity.hashCode()}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        log(TAG, "onActivityDestroyed : ${activity.javaClass.simpleName}+${activity.hashCode()}")
    }

    companion object {
        /**
         * One tag shared by all seven callbacks, so filtering the log by it shows the whole
         * lifecycle sequence in order.
         */
        private const val TAG = "ActivityLifecycle"
    }
}
