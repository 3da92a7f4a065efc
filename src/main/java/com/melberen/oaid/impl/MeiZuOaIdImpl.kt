/*
 * Reads the ID from the Flyme content provider on the constructor's own thread and stores it with
 * saveOaid. supported() first checks that the provider authority resolves. When it does not, when
 * the value is empty or when anything is thrown, an error goes to OaIdGenerator.callbacks.
 */
package com.melberen.oaid.impl

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

import com.melberen.oaid.IOaIdSupport
import com.melberen.oaid.OaIdGenerator

class MeiZuOaIdImpl(context: Context, sp: SharedPreferences) : IOaIdSupport {
    init {
        if (supported(context)) {
            try {
                val uri = Uri.parse("content://com.meizu.flyme.openidsdk/")
                val cursor = context.contentResolver.query(uri, null, null, arrayOf("oaid"), null)
                // A null cursor skips this block, so nothing is saved or reported; use closes the
                // cursor either way.
                cursor?.use {
                    // An empty cursor or a missing value column makes getString throw, and the
                    // catch below reports it.
                    it.moveToFirst()
                    val id = it.getString(it.getColumnIndex("value"))
                    if (!id.isNullOrEmpty()) {
                        saveOaid(sp, id)
                    } else {
                        OaIdGenerator.callbacks?.onOAIDGetError(
                            this.javaClass.simpleName,
                            Exception("id is empty")
                        )
                    }
                }
            } catch (e: Throwable) {
                OaIdGenerator.callbacks?.onOAIDGetError(this.javaClass.simpleName, e)
            }
        } else {
            OaIdGenerator.callbacks?.onOAIDGetError(this.javaClass.simpleName, Exception("not support"))
        }
    }

    override fun supported(context: Context): Boolean {
        return try {
            val packageManager = context.packageManager
            val info = packageManager.resolveContentProvider(
                "com.meizu.flyme.openidsdk",
                0
            )
            info != null
        } catch (exception: Exception) {
            false
        }
    }
}
