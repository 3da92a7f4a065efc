package com.briletia.driver.utils.toast

import android.app.Application
import android.widget.TextView
import android.widget.Toast
import app.monitor.PermissionUtils
import com.melberen.common.utils.runOnMainThread
import toast.ToastStrategy
import toast.ToastStyle

/**
 * Shows each text in the bound style's view: in a window toast ([ToastImpl]) where the app may draw
 * over other apps, else in a platform [Toast] carrying that view. A new text replaces the one
 * showing.
 */
class DefaultToastStrategy : ToastStrategy {

    private lateinit var application: Application

    private var style: ToastStyle<*>? = null

    private var windowToast: BaseToast? = null

    private var systemToast: Toast? = null

    override fun bindApplication(application: Application) {
        this.application = application
    }

    override fun bindStyle(style: ToastStyle<*>?) {
        this.style = style
    }

    override fun showToast(text: CharSequence) = runOnMainThread {
        cancelShown()
        val style = style ?: return@runOnMainThread
        val view = style.createView(application)
        // The text goes into the view itself, or into its android.R.id.message for a layout.
        ((view as? TextView) ?: view.findViewById<TextView>(android.R.id.message))?.text = text
        if (PermissionUtils.hasOverlayPermission(application)) {
            windowToast = ToastImpl(application).apply {
                this.view = view
                setGravity(style.gravity, style.xOffset, style.yOffset)
                setMargin(style.horizontalMargin, style.verticalMargin)
                show()
            }
        } else {
            systemToast = Toast(application).apply {
                this.view = view
                duration = Toast.LENGTH_SHORT
                setGravity(style.gravity, style.xOffset, style.yOffset)
                setMargin(style.horizontalMargin, style.verticalMargin)
                show()
            }
        }
    }

    override fun cancelToast() = runOnMainThread { cancelShown() }

    private fun cancelShown() {
        windowToast?.cancel()
        windowToast = null
        systemToast?.cancel()
        systemToast = null
    }
}
