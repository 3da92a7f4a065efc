package com.briletia.driver.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.briletia.driver.R

/**
 * Shown when the user declines the agreement: the app can't be used without it. "Read again"
 * goes back to the agreement; "Exit" closes the app.
 */
class DisagreeTipDialog(private val activity: Activity) : Dialog(activity) {
    init {
        setContentView(R.layout.dialog_disagree_tip)
        setCancelable(false)
        findViewById<View>(R.id.read_again).setOnClickListener { dismiss() }
        findViewById<View>(R.id.exit_app).setOnClickListener {
            dismiss()
            activity.finishAffinity()
        }
    }
}
