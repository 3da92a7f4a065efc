/*
 * A full-screen, non-cancelable dialog that presents the user agreement. Agreeing records
 * acceptance through onAgreementAccepted and dismisses the dialog. Disagreeing shows
 * DisagreeTipDialog on top and leaves this dialog open. Two links open the privacy page and the
 * service agreement page in an external viewer. The init block inflates the layout, sizes the
 * status-bar spacer, and then sets up the window to draw under the status bar.
 */
package com.briletia.driver.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Space

import androidx.core.content.ContextCompat

import com.githang.statusbar.StatusBarCompat
import com.melberen.common.utils.onAgreementAccepted
import com.briletia.driver.R

class UserAgreementDialog(context: Activity) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_user_agreement)
        // The window is laid out fullscreen, so the Space is stretched to the status bar height to
        // push the content below the bar. A height of 0 leaves the spacer unchanged.
        val statusBarHeight: Int = this.statusBarHeight
        if (statusBarHeight > 0) {
            val statusBarSpace: Space = findViewById(R.id.space_status_bar)
            val params = statusBarSpace.layoutParams
            params.height = statusBarHeight
            statusBarSpace.layoutParams = params
        }
        setupWindow(context)
        // With cancel and outside touches disabled, only the agree button dismisses this dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<View>(R.id.un_agree).setOnClickListener { v: View? ->
            DisagreeTipDialog(context).show()
        }
        findViewById<View>(R.id.agree).setOnClickListener { v: View? ->
            // 同意按钮
            onAgreementAccepted()
            dismiss()
        }
        findViewById<View>(R.id.user_privacy).setOnClickListener { v: View? ->
            openUrl(context.getString(R.string.h5_private_agreement))
        }
        findViewById<View>(R.id.user_service_agreement).setOnClickListener { v: View? ->
            openUrl(context.getString(R.string.h5_custom_agreement))
        }
    }

    /**
     * Returns this so calls can be chained, for example
     * UserAgreementDialog(a).withOnDismissListener(l).show().
     */
    fun withOnDismissListener(listener: DialogInterface.OnDismissListener?): UserAgreementDialog {
        setOnDismissListener(listener)
        return this
    }

    private val statusBarHeight: Int
        /**
         * 通过系统接口获取状态栏的高度
         *
         * @return 高度
         */
        get() {
            // Stays 0 when the system has no status_bar_height dimen. The init block then skips
            // resizing.
            val result = 0
            val resourceId =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                return context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

    private fun openUrl(url: String) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://static.example$url"))
        )
    }

    private fun setupWindow(context: Activity) {
        val window = window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // This tints the owning activity's status bar. The dialog window's own bar is made
        // transparent below.
        StatusBarCompat.setStatusBarColor(context, ContextCompat.getColor(context, R.color.header_view_color))
        window.setWindowAnimations(R.style.BottomDialogAnimation)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // ORs the new flags into the existing visibility bits so that flags already set are kept.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or option
    }
}
