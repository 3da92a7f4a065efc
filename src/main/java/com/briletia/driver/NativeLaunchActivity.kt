/*
 * Launch screen that adds one container fragment for the root route once the user agreement is
 * accepted, and stays open until a "stopOneKeyActivity" event arrives. The class is itself a
 * function over a nullable map so that it can register with EventBus, and invoking it finishes the
 * activity. If the agreement is not yet accepted, a dialog is shown first, and only a dismissal
 * that leaves it accepted starts initialisation and the delayed fragment setup.
 */
package com.briletia.driver

import android.app.ActivityManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.gtbluesky.fusion.container.b_2
import com.melberen.common.utils.isRefreshAgreement
import com.melberen.common.utils.log
import com.briletia.driver.dialog.UserAgreementDialog
import event.EventBus
import app.monitor.CrashTracker

class NativeLaunchActivity : AppCompatActivity(), (Map<String, Any?>?) -> Unit {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        log("NativeLaunchActivity", "onCreate, taskId:$taskId, flags:${intent.flags}, ${savedInstanceState != null}")

        val launchedByDeepLink = intent.getBooleanExtra("launchedByDeepLink", false)
        // A second instance that is not the task root is dropped unless a deep link started it.
        if (!isTaskRoot && launchedByDeepLink.not()) {
            finish()
            return
        }

        Application.loggedIn = true
        CrashTracker.recordTimestamp("kKeyLaunchEnd")

        window.statusBarColor = Color.TRANSPARENT
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setContentView(R.layout.activity_launch)

        if (isRefreshAgreement()) {
            showLaunchFragment()
        } else {
            val dialog = UserAgreementDialog(this)
            dialog.withOnDismissListener {
                if (isRefreshAgreement()) {
                    com.briletia.driver.Application.initFusion(application as com.briletia.driver.Application)
                    // This delayed post is removed in onDestroy, so it cannot run after the
                    // activity is destroyed.
                    mainHandler.postDelayed({ showLaunchFragment() }, 1000L)
                }
            }
            dialog.show()
        }
    }

    private fun showLaunchFragment() {
        // The listener is added before the duplicate check, so a recreated activity that already
        // holds its fragment still finishes on the event.
        EventBus.addListener("stopOneKeyActivity", this)

        if (supportFragmentManager.findFragmentById(R.id.fragment_container) != null) {
            return
        }

        val fragment = b_2.e(
            ContainerFragment::class.java,
            "/", null, true
        ) as ContainerFragment

        // Allowing state loss lets the add go through even if the delayed post lands after state
        // was saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)

        EventBus.removeListener("stopOneKeyActivity", this)
    }

    override fun invoke(p1: Map<String, Any?>?) {
        finish()
    }

    /**
     * A null or empty label is ignored, which keeps the current task description.
     */
    override fun setTaskDescription(taskDescription: ActivityManager.TaskDescription?) {
        if (taskDescription?.label.isNullOrEmpty()) {
            return
        }

        super.setTaskDescription(taskDescription)
    }
}
