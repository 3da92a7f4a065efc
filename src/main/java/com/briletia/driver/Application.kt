/*
 * Boots the app in its main process, hosts Flutter pages in native container activities, and
 * bridges native features to Dart. onCreate runs common setup in every process, returns early
 * outside the main process, and calls initFusion when fusion is enabled. initFusion first sets up
 * Umeng and the fusion library, then opens a MethodChannel for queries from Dart, and then
 * registers EventBus listeners that drive the float window, map engines, crash guard and phone
 * login. The companion's account field is shared state: login and logout events write it, and the
 * Umeng crash callback reads it.
 */
package com.briletia.driver

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import app.floatwindow.FloatWindow
import app.keys.AppKeys
import app.monitor.ActivityLifecycleLogger
import app.monitor.CrashTracker
import app.route.RouteHandler
import notification.NotificationUpdater
import crash.ExceptionGuard
import crash.StackTraces
import com.getui.gtc.base.GtcProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gtbluesky.crashguard.CrashGuardConfig
import com.gtbluesky.fusion.event.FusionEventType
import com.melberen.common.appContext
import com.melberen.common.initApplication
import com.melberen.common.initConfig
import com.melberen.common.trimMemory
import com.melberen.common.utils.ActivityHolder
import com.melberen.common.utils.RomUtils
import com.melberen.common.utils.androidId
import com.melberen.common.utils.appVersionCode
import com.melberen.common.utils.appVersionName
import com.melberen.common.utils.imei
import com.melberen.common.utils.isFusionEnabled
import com.melberen.common.utils.isMainProcess
import com.melberen.common.utils.log
import com.melberen.common.utils.oaid
import com.melberen.common.utils.onPrivacyAgreed
import com.melberen.common.utils.runDelayed
import com.t3.pay_login_share.ComponentPayLoginSharePlugin
import com.briletia.driver.login.PhoneAuthManager
import com.briletia.driver.utils.toast.ToastUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash
import engine.AMapEngine
import engine.MapEngineRegistry
import engine.TencentEngineFactory
import event.EventBus
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.WebViewHostApiImpl

/**
 * Implements RouteHandler, so page open and close requests arrive in onRouteOpened and
 * onRouteClosed.
 */
class Application : android.app.Application(), RouteHandler {

    // Channel name read from the installed APK
    private val appChannel by lazy {
        // Read once, on first access, from the installed APK path. initUmeng substitutes "UMENG"
        // when this is null, while readChannel returns it unchanged.
        com.gtbluesky.channel.reader.d_2(applicationInfo.sourceDir).b()
    }

    override fun attachBaseContext(base: Context?) {
        // Recorded before super.attachBaseContext so the mark is as early as the process allows;
        // the collected timestamps are later returned to Dart by the launchTime channel method.
        CrashTracker.recordTimestamp("kKeyLaunchStart")
        GtcProvider.lazyInitCrypt()
        super.attachBaseContext(base)
    }

    /**
     * The container class is picked by precedence: transparent wins over landscape, which wins
     * over portrait. For example, isTransparent=true with isLandscape=true opens
     * TransparentFlutterActivity.
     */
    override fun onRouteOpened(name: String, args: Map<String, Any?>?) {
        val isTransparent = args?.get("isTransparent") as? Boolean ?: false
        val isLandscape = args?.get("isLandscape") as? Boolean ?: false
        // Only a Long argument is used, and any other type falls back to the default. The default
        // 0xFFFFFFFF becomes -1 after toInt(), which is opaque white in ARGB.
        val backgroundColor = args?.get("backgroundColor") as? Long ?: 0xFFFFFFFF
        val clz = when {
            isTransparent -> TransparentFlutterActivity::class.java
            isLandscape -> LandscapeFlutterActivity::class.java
            else -> PortraitFlutterActivity::class.java
        }
        // If there is no top activity, the safe calls below skip the start, so the route is
        // silently not opened.
        val activity = ActivityHolder.instance.topActivity()
        val useRoot = args?.get("useRoot") as Boolean? ?: false
        // The new page becomes the root: the current one is finished after the start
        if (useRoot) {
            // Finishing every other activity first, then finishing this one after the start,
            // leaves the new page alone in the stack.
            ActivityHolder.instance.finishAllExcept(activity)
        }
        activity?.startActivity(com.gtbluesky.fusion.container.b_2.i(applicationContext, clz, name, args, isTransparent, backgroundColor.toInt()))
        if (useRoot) {
            activity?.finish()
            // Zero enter and exit animations hide the finishing of the old root.
            activity?.overridePendingTransition(0, 0)
        }
    }

    override fun onRouteClosed(name: String, args: Map<String, Any?>?) {
        // Only the one-key-login route triggers work on close; every other route name is ignored.
        if(name == "/one_key_login"){
            val activity = com.gtbluesky.fusion.b_2.a.g()
            // Login starts only when the fusion library returns an activity.
            if(activity != null){
                log("PhoneAuthManager", "成功跳转一键登录")
                PhoneAuthManager.getInstance().startLogin(activity)
            }
        }
    }

    companion object {
        var loggedIn = false
        var online = false
        /**
         * Cleared on logout and replaced on login; the Umeng crash callback reads it when a crash
         * is reported.
         */
        var account = ""

        /**
         * Order matters: Umeng is set up first, and the fusion library must be initialized before
         * the !! on the next lines, which throws if it returns null.
         */
        fun initFusion(application: Application) {
            application.initUmeng()
            com.gtbluesky.fusion.b_2.a.i(application, application)
            val messenger: BinaryMessenger = com.gtbluesky.fusion.b_2.a.c()!!.dartExecutor
            // The Dart side must use this exact channel name. Each branch must reply exactly once
            // through result.
            val channel = MethodChannel(messenger, "container_unrelated_channel")
            channel.setMethodCallHandler { methodCall, result ->
                when (methodCall.method) {
                    "updateNotification" -> {
                        // Arguments that are not a map are answered with null and nothing is
                        // updated.
                        val data = methodCall.arguments as? Map<String, Any?> ?: return@setMethodCallHandler result.success(null)
                        val type = data["type"] as? String
                        val arguments = data["arguments"] as? Map<String, Any?>
                        NotificationUpdater.instance.update(application, type, arguments)
                        result.success(null)
                    }
                    "sysProperty" -> {
                        // A missing property name, or a failed lookup that returns null, answers
                        // an empty string.
                        result.success(
                            methodCall.argument<String>("property")
                                ?.let { RomUtils.getSystemProperty(it) }
                                ?: ""
                        )
                    }
                    "carrier" -> {
                        result.success(PhoneAuthManager.getInstance().operatorType)
                    }
                    "lastCrashTime" -> {
                        result.success(CrashTracker.readCrashTag(true))
                    }
                    "launchTime" -> {
                        result.success(CrashTracker.timestamps)
                    }
                    "readChannel" -> {
                        result.success(application.appChannel)
                    }
                    "setFloatButton" -> {
                        // When state is missing, visibility is left as is, but the call still
                        // succeeds with null.
                        methodCall.argument<Boolean>("state")?.run {
                            FloatWindow.setVisible(this)
                        }
                        result.success(null)
                    }
                    "openWifiSetting" -> {
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        // Starting from the application context, not an activity, requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        application.startActivity(intent)
                        result.success(null)
                    }
                    "imei" -> {
                        result.success(imei())
                    }
                    "oaid" -> {
                        result.success(oaid())
                    }
                    "androidId" -> {
                        result.success(androidId())
                    }
                    "isHarmonyOs" -> {
                        result.success(RomUtils.isHarmonyOs())
                    }
                    "isAppInstalled" -> {
                        var pkgName = methodCall.argument<String>("packageName")
                        if (null == pkgName) {
                            pkgName = ""
                        }
                        try {
                            // getPackageInfo throws NameNotFoundException when no package matches,
                            // and that case is answered false.
                            application.applicationContext.packageManager.getPackageInfo(pkgName, 0)
                            result.success(true)
                        } catch (e: PackageManager.NameNotFoundException) {
                            result.success(false)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            // Listeners are added each time initFusion runs; onCreate calls it at most once per
            // process.
            EventBus.run {
                addListener("privacyAgreement") { onPrivacyAgreed() }
                addListener("logoutSuccess") {
                    // After logout, crash reports carry "mobile:" with no account.
                    account = ""
                    FloatWindow.setLoggedIn(false)
                }
                addListener("userInfoForLoginSuccess") {
                    val newAccount = it?.get("account")
                    // Only a String value replaces the account; a missing or mistyped value keeps
                    // the old one.
                    if (newAccount is String) {
                        account = newAccount
                    }
                }
                addListener("initFloatState") {
                    val isLogin = it?.get("isLogin")
                    val isSwitchOn = it?.get("isSwitchOn")
                    val isWork = it?.get("isWork")
                    // The window is shown only when both flags are Booleans. isWork is handled
                    // independently: true sends event 0 and false sends 1, the same mapping that
                    // workStatusChanged uses.
                    if (isLogin is Boolean && isSwitchOn is Boolean) {
                        FloatWindow.show(appContext(), isSwitchOn, isLogin)
                    }
                    if (isWork is Boolean) {
                        if (isWork) {
                            FloatWindow.onFloatWindowEvent(0)
                        } else {
                            FloatWindow.onFloatWindowEvent(1)
                        }
                    }
                }
                addListener("setFloatButton") {
                    val show = it?.get("show")
                    if (show is Boolean) {
                        FloatWindow.setVisible(show)
                    }
                }
                addListener("onForegroundEvent") {
                    // 前后台切换
                    val show = it?.get("show")
                    if (show is Boolean) {
                        FloatWindow.onForegroundEvent(show)
                    }
                }
                addListener("workStatusChanged") {
                    val work = it?.get("online")
                    if (work is Boolean) {
                        if(work){
                            FloatWindow.onFloatWindowEvent(0)
                        } else {
                            FloatWindow.onFloatWindowEvent(1)
                        }
                    }
                }
                addListener("onFloatingSocketEvent") {
                    //以下是悬浮窗业务状态变化的回调
                    val resultCode = it?.get("code")
                    // Only Int codes are forwarded; any other type is dropped.
                    if (resultCode is Int) {
                        FloatWindow.onFloatWindowEvent(resultCode)
                    }
                }
                addListener("jumpToTripNavigation"){
                    it?.get("routeStatus")?.let{ route ->
                        route.apply {
                            // Bounds are exclusive. For example, 201 and 499 send event 2, while
                            // 200 and 500 do nothing.
                            if (this is Int && this > 200 && this < 500) {
                                FloatWindow.onFloatWindowEvent(2)
                            }
                        }
                    }
                }
                addListener("mapInit"){ dataMap ->
                    val amap = AMapEngine()
                    MapEngineRegistry.run {
                        registerFactory(amap)
                        amap.initEngine(application.applicationContext, true, false)
                        val tencent = TencentEngineFactory()
                        registerFactory(tencent)
                        // A hard cast, so the event must carry an Int under this key. With a value
                        // of 29, SDK 30 passes true and SDK 28 passes false.
                        val hasTextureView: Int = dataMap?.get("enableTXTextureVersion") as Int
                        tencent.initEngine(application.applicationContext, Build.VERSION.SDK_INT >= hasTextureView, false)
                        locEngineType = 2
                        mapEngineType = 2
                        naviEngineType = 2
                        fenceEngineType = 2
                    }
                }
                addListener("initCrashGuard"){ dataMap ->
                    val configsJson = dataMap?.get("crashGuardConfigs") as? String?: return@addListener
                    val configs: List<CrashGuardConfig> = Gson().fromJson(configsJson, object: TypeToken<List<CrashGuardConfig>>(){}.type)
                    // Each captured exception is reported to Flutter as a crashGuardCapture event
                    // with the class name, the message (empty when null) and the formatted stack.
                    ExceptionGuard.install(application.applicationContext, configs) { t: Thread, e: Throwable ->
                        val className = e.javaClass.name
                        val exceptionMsg = e.message ?: ""
                        val stackTrace = StackTraces.format(t, e)
                        EventBus.dispatchEvent(
                            "crashGuardCapture",
                            mapOf(
                                "exceptionClassName" to className,
                                "exceptionMsg" to exceptionMsg,
                                "crashStack" to stackTrace
                            ), FusionEventType.FLUTTER
                        )
                    }
                }
                addListener("loginSdkInit"){ dataMap ->
                    val status = dataMap?.get("status") as Int
                    val enable = dataMap?.get("enable") as Boolean
                    val url0 = dataMap?.get("url0") as String
                    val url1 = dataMap?.get("url1") as String
                    val url2 = dataMap?.get("url2") as String
                    val appId = dataMap?.get("appId") as String
                    PhoneAuthManager.getInstance().setUp(
                        appContext(),
                        appId,
                        status,
                        enable,
                        url0,
                        url1,
                        url2
                    )
                }
                addListener("onPreLoginReady") {
                    // Pre-login runs only when a top activity exists.
                    ActivityHolder.instance.topActivity()?.run {
                        PhoneAuthManager.getInstance().preLogin(this, false)
                    }
                }
                addListener("oneKeyFailureToast") {
                    val message = it?.get("message")
                    if (message is String) {
                        ToastUtils.showText(message)
                    }
                }
                addListener("enableWebCache") {
                    // Only a Boolean value toggles the WebView cache; anything else leaves it
                    // unchanged.
                    val selector: Boolean? = it?.get("enableWebCache") as? Boolean
                    selector?.let {
                        WebViewHostApiImpl.enableWebCache(it)
                    }
                }
                addListener("umengInited") {
                    // The callback saves the crash type, then returns "mobile:" plus the account
                    // held at the time of the crash.
                    UMCrash.registerUMCrashCallback {
                        CrashTracker.saveCrashType(it)
                        "mobile:$account"
                    }
                }
                addListener("crashTest") {
                    // emptyString is never assigned, so the !! inside the delayed block throws
                    // NullPointerException when it runs about 1000 ms later.
                    var emptyString: String? = null
                    runDelayed({
                        Log.d("test", emptyString!!)
                    }, 1000)
                }
            }
        }
    }

    /**
     * Java, native and ANR crash logs are enabled and the other log types are off. Here this runs
     * only from initFusion, before the fusion library is initialized.
     */
    fun initUmeng() {
        val info = Bundle()
        info.putBoolean("enableJavaLog", true)
        info.putBoolean("enableNativeLog", true)
        info.putBoolean("enableANRLog", true)
        info.putBoolean("enablePaLog", false)
        info.putBoolean("enableLaunchLog", false)
        info.putBoolean("enableMemLog", false)
        info.putBoolean("enableH5PageLog", false)
        info.putBoolean("enablePowerLog", false)
        UMCrash.initConfig(info)
        UMCrash.setAppVersion(appVersionName(), null, appVersionCode().toString())
        // Uses preInit with the APK channel, or "UMENG" when none was read.
        UMConfigure.preInit(applicationContext, AppKeys.getUmengAppKey(), appChannel ?: "UMENG")
    }

    override fun onCreate() {
        super.onCreate()
        // Common helpers are initialized in every process, before the main-process check.
        initApplication(this)
        initConfig(false, 30, "", "", "T3")
        // Secondary processes stop here, so none of the fusion, toast or payment setup runs in
        // them.
        if (!isMainProcess()) {
            return
        }
        com.gtbluesky.fusion.b_2.a.j(this)
        // Registered in the main process only, so its callbacks cover that process's activities.
        registerActivityLifecycleCallbacks(ActivityLifecycleLogger())

        // 初始化弹窗
        ToastUtils.init(this)
        // Fusion, and with it Umeng and every EventBus listener, is set up only when enabled.
        // Payment and login sharing is configured either way.
        if (isFusionEnabled()) {
            initFusion(this)
        }
        AppKeys.run {
            ComponentPayLoginSharePlugin.configure(getAlipayAppId(), getPartnerId(), getWechatAppId())
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Each memory level is also passed to the common library after the framework's own
        // handling.
        trimMemory(level)
    }
}
