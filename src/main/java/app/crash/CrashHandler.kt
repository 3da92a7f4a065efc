/*
 * Turns any uncaught exception into a text report of device details, app version and stack trace,
 * then ends the process. After install, uncaughtException builds the report, logs it, shows a
 * toast on a separate thread, hands the report to each registered callback and writes it to a new
 * log file. The callbacks are read at crash time, so ones added after install still receive the
 * report.
 */
package app.crash

import android.os.Build
import android.os.Looper
import android.util.Log
import android.widget.Toast
import callback.ResultCallback
import com.melberen.common.appContext
import com.melberen.common.utils.ActivityHolder
import com.melberen.common.utils.FileUtils
import com.melberen.common.utils.LogFileNames
import com.melberen.common.utils.ScreenUtils
import com.melberen.common.utils.getLogDir
import com.melberen.common.utils.getDeviceId
import com.melberen.common.utils.getSimOperator
import com.melberen.common.utils.appVersionCode
import com.melberen.common.utils.appVersionName
import com.melberen.common.utils.log
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedHashSet
import java.util.concurrent.Executors

object CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Handler that was in place before install; the crash is passed on to it only when no
     * activities remain.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Insertion-ordered set, so adding the same callback twice registers it once, and callbacks
     * run in the order they were added.
     */
    private val callbacks = LinkedHashSet<ResultCallback<String>>()

    fun addCallback(callback: ResultCallback<String>) {
        this.callbacks.add(callback)
    }

    fun install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, ex: Throwable) {
        ActivityHolder.getTracker().release()
        val crashReport = buildCrashReport(ex)
        log("CrashException", crashReport)
        // A fresh thread is used so that the toast does not depend on the crashed thread's message
        // loop.
        Executors.newSingleThreadExecutor().submit { showCrashToast() }
        callbacks.forEach { it.onResult(crashReport) }
        saveLog(crashReport)
        try {
            // Gives the toast thread time to show its message before the process is killed.
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // The previous handler runs only when no activities are tracked; otherwise the process is
        // ended directly below.
        if (ActivityHolder.getActivityCount() == 0) {
            defaultHandler?.uncaughtException(t, ex)
        }
        ActivityHolder.finishAll()
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    private fun buildCrashReport(ex: Throwable): String {
        return "-------------Crash Log Begin-------------\n" +
                StringBuilder()
                        .append("Phone Id:").append(getDeviceId()).append("\n")
                        .append("SimOperator:").append(getSimOperator()).append("\n")
                        .append("ScreenWidth:").append(ScreenUtils.getScreenWidth()).append("\n")
                        .append("ScreenHeight:").append(ScreenUtils.getScreenHeight()).append("\n")
                        .append("VersionCode:").append(appVersionCode()).append("\n")
                        .append("VersionName:").append(appVersionName()).append("\n")
                        .append("Phone Manufacturer:").append("(").append(Build.MANUFACTURER).append(")\n")
                        .append("Phone System Version:").append("( ").append(Build.VERSION.RELEASE).append(")\n")
                        .append("Phone Model:").append("(").append(Build.MODEL).append(")\n")
                        .append(Log.getStackTraceString(ex)).append("\n")
                        .append("-------------Crash Log End-------------\n")
                        .toString()
    }

    private fun saveLog(log: String) {
        val logFileName = LogFileNames.generate() + ".log"
        // Each crash gets its own file, named by LogFileNames.generate with a .log suffix.
        val logFile = FileUtils.createFile(File(getLogDir(), logFileName), false)
        FileOutputStream(logFile).use {
            it.write(log.toByteArray())
        }
    }

    private fun showCrashToast() {
        // The executor thread has no Looper, and Toast needs one; loop then keeps the thread
        // running so the toast can be displayed.
        Looper.prepare()
        Toast.makeText(appContext(), "很抱歉,程序发生异常,即将退出", Toast.LENGTH_SHORT).show()
        Looper.loop()
    }
}
