/*
 * Shows a BaseToast's view in an overlay window of its own for two seconds. show builds the window
 * parameters from the toast's gravity, offsets and margins, adds the view, records it in
 * shownView, passes itself to the helper with attach, and schedules cancel on the main-thread
 * handler. cancel undoes these steps in reverse order. shownView alone tells whether a window is
 * up.
 */
package com.briletia.driver.utils.toast;

import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

/**
 * Puts a toast's view in a window of its own, through the WindowManager that ToastWindowHelper
 * supplies, and takes it away on cancel or once a short toast's time is up.
 */
final class ContainerFragment {

    /** As long as a platform short toast. */
    private static final long SHOW_MILLIS = 2000;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final BaseToast toast;

    private final ToastWindowHelper windowHelper;

    private final Runnable hideTask = this::cancel;

    /** The view in the window while it shows, else null. */
    private View shownView;

    ContainerFragment(Application application, BaseToast toast) {
        this.toast = toast;
        this.windowHelper = new ToastWindowHelper(application);
    }

    void show() {
        WindowManager windowManager = windowHelper.getWindowManager();
        // Nothing happens if show is called again while the view is up, or if there is no window
        // manager or no view.
        if (shownView != null || windowManager == null || toast.getView() == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // Android 8 and later use the overlay window type; earlier releases use the toast type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_TOAST;
        // The window takes neither focus nor touches, so the app underneath keeps its input.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.gravity = toast.getGravity();
        params.x = toast.getXOffset();
        params.y = toast.getYOffset();
        params.horizontalMargin = toast.getHorizontalMargin();
        params.verticalMargin = toast.getVerticalMargin();
        windowManager.addView(toast.getView(), params);
        // shownView is set only after addView returns, so if addView throws, cancel has nothing to
        // remove.
        shownView = toast.getView();
        windowHelper.attach(this);
        HANDLER.postDelayed(hideTask, SHOW_MILLIS);
    }

    void cancel() {
        // The pending hide is removed first, so a manual cancel is not followed by a second, stale
        // one.
        HANDLER.removeCallbacks(hideTask);
        windowHelper.detach();
        WindowManager windowManager = windowHelper.getWindowManager();
        if (shownView != null && windowManager != null) {
            windowManager.removeView(shownView);
        }
        shownView = null;
    }
}
