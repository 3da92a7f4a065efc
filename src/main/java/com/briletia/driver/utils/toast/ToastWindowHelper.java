/*
 * Supplies the WindowManager a toast container draws into, taken from an activity or from the
 * application. When built with an activity, attach registers lifecycle callbacks so the attached
 * ContainerFragment is cancelled when that activity pauses or is destroyed. On destroy the helper
 * detaches itself and drops the activity. Each instance holds only one of activity or appContext,
 * because each constructor sets just one of them.
 */
package com.briletia.driver.utils.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

final class ToastWindowHelper
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Activity 对象
     */
    private Activity activity;

    /**
     * Application 对象
     */
    private Application appContext;

    /**
     * Toast 容器
     */
    private ContainerFragment listener;

    ToastWindowHelper(Activity activity) {
        this.activity = activity;
    }

    ToastWindowHelper(Application activity) {
        this.appContext = activity;
    }

    /**
     * Returns null when the activity is already destroyed, or when neither source is set. An
     * activity-built helper has no appContext, so after onActivityDestroyed clears the activity it
     * returns null from then on.
     */
    public WindowManager getWindowManager() {
        if (activity != null) {
            if (activity.isDestroyed()) {
                return null;
            }
            return activity.getWindowManager();
        }
        if (appContext != null) {
            return (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return null;
    }

    void attach(ContainerFragment listener) {
        this.listener = listener;
        // Application-based helpers only store the listener and register nothing, so they never
        // cancel on lifecycle events.
        if (activity == null) {
            return;
        }

        // From Q on, callbacks can be registered on the activity itself. Before Q they go through
        // the application, which reports every activity, so the callbacks below check identity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(this);
        } else {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    void detach() {
        listener = null;
        if (activity == null) {
            return;
        }

        // Unregisters through the same route attach used, or the callback would stay registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.unregisterActivityLifecycleCallbacks(this);
        } else {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // default implementation ignored
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // default implementation ignored
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // default implementation ignored
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Ignores other activities, which the pre-Q application-level registration also reports.
        if (this.activity != activity) {
            return;
        }

        if (listener == null) {
            return;
        }
        listener.cancel();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // default implementation ignored
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // default implementation ignored
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity != activity) {
            return;
        }
        if (listener != null) {
            listener.cancel();
        }
        // 移除监听
        detach();
        // Cleared only after detach, because detach needs the activity to reach the registry it
        // unregisters from.
        this.activity = null;
    }
}
