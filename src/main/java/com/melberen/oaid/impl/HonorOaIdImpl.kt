/*
 * Reads the advertising ID from the Honor identifier library on a background thread and stores it
 * with saveOaid when it is present and not limited, so the constructor returns before the lookup
 * ends. Failures go to OaIdGenerator.callbacks when set; if supported() is false, there is no
 * lookup and no callback.
 */
package com.melberen.oaid.impl

import android.content.Context
import android.content.SharedPreferences

import com.hihonor.ads.identifier.AdvertisingIdClient
import com.melberen.oaid.IOaIdSupport
import com.melberen.oaid.OaIdGenerator

import java.util.concurrent.Executors

class HonorOaIdImpl(context: Context, sp: SharedPreferences) : IOaIdSupport {

    init {
        if (supported(context)) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                try {
                    val oaid = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    if (oaid == null || oaid.isLimit || oaid.id.isNullOrEmpty()) {
                        OaIdGenerator.callbacks?.onOAIDGetError(
                            this.javaClass.simpleName,
                            Exception("limit or empty")
                        )
                        return@execute
                    }
                    saveOaid(sp, oaid.id!!)
                } catch (e: Exception) {
                    OaIdGenerator.callbacks?.onOAIDGetError(this.javaClass.simpleName, e)
                }
            }
            // Shutting down right after execute still lets the queued lookup finish, and then the
            // thread ends.
            executor.shutdown()
        }
    }

    override fun supported(context: Context): Boolean {
        return AdvertisingIdClient.isAdvertisingIdAvailable(context)
    }
}
