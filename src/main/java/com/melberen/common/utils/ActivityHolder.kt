/*
 * Keeps the app's activities in a list and a count of started ones, both changed only by the
 * Tracker callbacks that attach registers. topActivity, getActivityCount and the finish calls read
 * the list, while the started count answers isAppBackground and drives the background listeners.
 * Only activities created after attach get listed, because a resume merely moves an activity that
 * is already in the list.
 */
package com.melberen.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import lifecycle.AppBackgroundListener

/**
 * The app's live activities in order, newest (or most recently resumed) last, fed by lifecycle
 * callbacks that initApplication registers.
 */
object ActivityHolder {
    val instance: ActivityHolder get() = this

    private val activities = mutableListOf<Activity>()
    private var started = 0
    private val backgroundListeners = mutableSetOf<AppBackgroundListener<Boolean>>()
    private var tracker: Tracker? = null

    /**
     * Resets the list and the started count before registering a new Tracker, so counting starts
     * again from zero.
     */
    internal fun attach(application: Application) {
        activities.clear()
        started = 0
        tracker = Tracker(application).also { application.registerActivityLifecycleCallbacks(it) }
    }

    /** The lifecycle callbacks that feed this holder. */
    fun getTracker(): Tracker = tracker ?: throw IllegalStateException("initApplication has not been called")

    fun topActivity(): Activity? = activities.lastOrNull()

    fun getActivityCount(): Int = activities.size

    fun finishAll() = finishAllExcept(null)

    /**
     * Compares by identity, and a null keep finishes every listed activity; each one stays listed
     * until its onActivityDestroyed arrives.
     */
    fun finishAllExcept(keep: Activity?) {
        activities.filter { it !== keep }.forEach { it.finish() }
    }

    internal fun startedCount() = started

    internal fun addBackgroundListener(listener: AppBackgroundListener<Boolean>) {
        backgroundListeners.add(listener)
    }

    class Tracker(private val application: Application) : Application.ActivityLifecycleCallbacks {
        /** Stops feeding the holder. */
        fun release() = application.unregisterActivityLifecycleCallbacks(this)

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // Only the step from 0 to 1 reports the foreground. When the app switches activities,
            // the new one starts before the old one stops, so the count goes 1, 2, 1 and no
            // listener hears a change. The set is copied so that a listener may register another
            // while it is being told.
            if (started++ == 0) backgroundListeners.toList().forEach { it.onBackgroundChanged(false) }
        }

        override fun onActivityResumed(activity: Activity) {
            if (activities.remove(activity)) activities.add(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // Only the step from 1 to 0 reports the background, which is the point where
            // isAppBackground turns true.
            if (--started == 0) backgroundListeners.toList().forEach { it.onBackgroundChanged(true) }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }
    }
}
