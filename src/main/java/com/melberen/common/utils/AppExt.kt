package com.melberen.common.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import com.melberen.common.appContext
import com.melberen.common.model.EnvironmentType
import lifecycle.AppBackgroundListener
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

/** The back-end environment; PRODUCT unless set. */
var environmentType: EnvironmentType = EnvironmentType.PRODUCT

private const val FAST_CLICK_MS = 500L
private var lastClickTime = 0L

/** True when called again within 500 ms of the previous call. */
fun isFastClick(): Boolean {
    val now = System.currentTimeMillis()
    val fast = now - lastClickTime < FAST_CLICK_MS
    lastClickTime = now
    return fast
}

// ---- app and device ----

private fun packageInfo(): PackageInfo =
    appContext().packageManager.getPackageInfo(appContext().packageName, 0)

fun appName(): String = appContext().applicationInfo.loadLabel(appContext().packageManager).toString()

fun appVersionName(): String = packageInfo().versionName ?: ""

fun appVersionCode(): Long =
    if (Build.VERSION.SDK_INT >= 28) packageInfo().longVersionCode else packageInfo().versionCode.toLong()

@SuppressLint("HardwareIds")
fun androidId(): String =
    Settings.Secure.getString(appContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

/** The device IMEI, or null where the permission or the platform withholds it. */
@SuppressLint("HardwareIds", "MissingPermission")
fun imei(): String? = try {
    (appContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
} catch (e: Exception) {
    null
}

const val OAID_KEY = "oaid"

/** The OAID that a vendor provider saved, or null before one did. */
fun oaid(): String? = KeyValueStore.getInstance().getString(OAID_KEY).ifEmpty { null }

private const val DEVICE_ID_KEY = "device_id"

/** A stable id for this install: the Android id, else a random one kept in KeyValueStore. */
fun getDeviceId(): String {
    androidId().takeIf { it.isNotEmpty() }?.let { return it }
    val kv = KeyValueStore.getInstance()
    return kv.getString(DEVICE_ID_KEY).ifEmpty {
        UUID.randomUUID().toString().also { kv.putString(DEVICE_ID_KEY, it, true) }
    }
}

/** The SIM's operator code (MCC + MNC), empty without a SIM. */
fun getSimOperator(): String =
    (appContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator ?: ""

private const val DAY_MS = 24 * 60 * 60 * 1000L

/** The log folder set by initConfig (files/log when none), cleared of files past the kept days. */
fun getLogDir(): File {
    val dir = if (LogConfig.dir.isEmpty()) File(appContext().filesDir, "log") else File(LogConfig.dir)
    dir.mkdirs()
    if (LogConfig.keepDays > 0) {
        val oldest = System.currentTimeMillis() - LogConfig.keepDays * DAY_MS
        dir.listFiles()?.filter { it.lastModified() < oldest }?.forEach { it.delete() }
    }
    return dir
}

// ---- processes ----

private fun processName(): String? {
    if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()
    val am = appContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
}

/** True in the process named after the package, where the app's UI runs. */
fun isMainProcess(): Boolean = processName() == appContext().packageName

@Suppress("DEPRECATION")
fun isServiceRunning(className: String): Boolean {
    val am = appContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return am.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
}

// ---- user agreement ----

private const val AGREEMENT_KEY = "agreement_accepted"

/** True once the user accepted the agreement (natively or in Flutter). */
fun isRefreshAgreement(): Boolean = KeyValueStore.getInstance().getString(AGREEMENT_KEY) == "true"

/** Flutter may start at launch only after the user accepted the agreement. */
fun isFusionEnabled(): Boolean = isRefreshAgreement()

fun onAgreementAccepted() = KeyValueStore.getInstance().putString(AGREEMENT_KEY, "true", true)

fun onPrivacyAgreed() = onAgreementAccepted()

// ---- threads ----

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val background by lazy { Executors.newCachedThreadPool() }

fun runDelayed(action: () -> Unit, delayMillis: Long) {
    mainHandler.postDelayed(action, delayMillis)
}

/** Runs now when on the main thread, else posts to it. */
fun runOnMainThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
}

fun runTask(action: () -> Unit) {
    background.execute(action)
}

// ---- foreground and background ----

/** True while no activity of the app is started. */
fun isAppBackground(): Boolean = ActivityHolder.startedCount() == 0

/** The listener hears true when the app goes to the background and false when it comes back. */
fun registerBackgroundListener(listener: AppBackgroundListener<Boolean>) = ActivityHolder.addBackgroundListener(listener)
