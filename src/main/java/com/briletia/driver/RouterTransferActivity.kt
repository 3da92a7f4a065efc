/*
 * Entry point for scheme and deep-link intents, which always finishes itself after forwarding.
 * When the app is already marked logged in, the intent goes to the app links plugin and
 * NativeLaunchActivity is started as a new-task launcher intent. Otherwise the incoming data and
 * extras are copied to NativeLaunchActivity.
 */
package com.briletia.driver

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.llfbandit.app_links.AppLinksPlugin
import com.melberen.common.utils.log

/**
 * 处理通过 scheme 或者 deeplink 打开的Activity，转发到 NativeLaunchActivity
 */
class RouterTransferActivity : AppCompatActivity() {

    private val tag = "RouterTransferActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Orientation is left unset only on API 26; every other version locks to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        log(tag, "onCreate")

        if (Application.loggedIn) {
            // If this chain yields null or the plugin is absent, the hand-off is skipped.
            com.gtbluesky.fusion.b_2.a.c()?.plugins?.run {
                val appLinksPlugin = get(AppLinksPlugin::class.java) as? AppLinksPlugin
                appLinksPlugin?.onNewIntent(intent)
            }

            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                component = ComponentName(
                    this@RouterTransferActivity, NativeLaunchActivity::class.java
                )
            }.also {
                startActivity(it)
            }
        } else {
            Intent(this, NativeLaunchActivity::class.java).also { intent ->
                intent.data = getIntent().data
                getIntent().extras?.let {
                    intent.putExtras(it)
                }

                // The flag lets NativeLaunchActivity stay open even when it is not the task root.
                val bundle = Bundle()
                bundle.putBoolean("launchedByDeepLink", true)
                intent.putExtras(bundle)

                startActivity(intent)
            }
        }

        finish()
    }
}
