package com.melberen.common.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.melberen.common.appContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ScreenUtils {
    private val metrics get() = appContext().resources.displayMetrics

    fun getScreenWidth(): Int = metrics.widthPixels

    fun getScreenHeight(): Int = metrics.heightPixels

    fun dpToPx(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    /**
     * [transparent]: the content draws under a transparent status bar; [darkText]: dark status
     * bar icons for a light background.
     */
    @JvmStatic
    fun setStatusBarStyle(activity: Activity, transparent: Boolean, darkText: Boolean) {
        val window = activity.window
        var flags = window.decorView.systemUiVisibility
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (transparent) {
            window.statusBarColor = Color.TRANSPARENT
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        flags = if (darkText) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = flags
    }
}

object BitmapUtils {
    /** The bitmap as PNG bytes. */
    fun encode(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

object ByteUtils {
    /** Lower-case hex, two digits a byte. */
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}

object FileUtils {
    /** Creates the file and its folders; an existing file is kept unless [overwrite]. */
    fun createFile(file: File, overwrite: Boolean): File {
        file.parentFile?.mkdirs()
        if (overwrite && file.exists()) file.delete()
        if (!file.exists()) file.createNewFile()
        return file
    }
}

object LogFileNames {
    /** The initConfig file prefix, then the current time, e.g. "20240101_120000". */
    fun generate(): String =
        LogConfig.filePrefix + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
}
