/*
 * Starts an Alipay login authorization without blocking the main thread, and checks whether any
 * app can open the alipays scheme. authLogin runs the SDK call on a shared IO scope. It then
 * switches to Main and passes the callback either the parsed AuthResult or null.
 */
package com.t3.pay.zfb

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alipay.sdk.app.AuthTask
import com.melberen.common.application
import com.t3.pay.common.AuthResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import callback.ResultCallback

object AliSdkApi {
    /**
     * All authLogin calls share this IO scope, because authV2 blocks.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    fun authLogin(activity: Activity, authInfo: String, callback: ResultCallback<AuthResult>) {
        scope.launch {
            try {
                val authResult = AuthTask(activity).authV2(authInfo, true)
                withContext(Dispatchers.Main){
                    val result = AuthResult(authResult, true)
                    // Success only when both the status and the result code report it
                    if (result.resultStatus == "9000" && result.resultCode == "200") {
                        callback.onResult(result)
                    } else {
                        callback.onResult(null)
                    }
                }
            } catch (thr: Throwable) {
                // A failure in the SDK or in parsing also gives null on the main thread, just like
                // a rejected result.
                withContext(Dispatchers.Main){
                    callback.onResult(null)
                }
            }
        }
    }

    fun isAlipayInstalled(): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val it = Intent(Intent.ACTION_VIEW, uri)
        // Null means no installed activity can open this alipays URI.
        val componentName= it.resolveActivity(application().packageManager)
        return componentName != null
    }

}
