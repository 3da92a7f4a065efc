package com.melberen.common.utils

import android.widget.Toast
import com.melberen.common.appContext

object RomUtils {
    /** A system property (android.os.SystemProperties), or null when it cannot be read. */
    fun getSystemProperty(name: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, name) as String?
    } catch (e: Exception) {
        null
    }

    /** True on HarmonyOS, whose BuildEx reports the OS brand "harmony". */
    fun isHarmonyOs(): Boolean = try {
        val buildEx = Class.forName("com.huawei.system.BuildEx")
        "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx) as String?, ignoreCase = true)
    } catch (e: Throwable) {
        false
    }
}

object ToastUtil {
    fun show(msg: String) = runOnMainThread { Toast.makeText(appContext(), msg, Toast.LENGTH_SHORT).show() }
}
