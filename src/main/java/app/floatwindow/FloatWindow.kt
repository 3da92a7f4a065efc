/*
 * Manages one overlay view that floats over other apps, shows the driver's current status and
 * opens the launch activity when tapped. show must be called first, because it sets windowManager
 * and checks the overlay permission; setVisible then adds or removes the view. Status events and
 * login changes update the two texts and a cached state, and addFloatView uses that state to pick
 * the texts when the view is rebuilt. The view is hidden while the app is in front and shown when
 * the app goes to the background.
 */
package app.floatwindow

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.briletia.driver.map.utils.DisplayUtils
import app.monitor.PermissionUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.melberen.common.appContext
import com.melberen.common.utils.log
import com.briletia.driver.NativeLaunchActivity
import com.briletia.driver.R

/**
 * 悬浮窗
 */
@SuppressLint("StaticFieldLeak")
object FloatWindow {
    private lateinit var windowManager: WindowManager  //窗口管理
    private lateinit var layoutParams: WindowManager.LayoutParams  //窗口属性
    private var isAdded = false  //是否已经加载
    private var foreground = true  //当前app是否处于前台

    private var floatView: View? = null  //悬浮窗view
    private var infoText: TextView? = null  //文字1
    private var descText: TextView? = null  //文字2
    private var loggedIn = false  //司机是否登录
    /**
     * -1 means no status yet. 0 to 3 are the values stored by onFloatWindowEvent and setLoggedIn,
     * and each one selects a text pair in addFloatView.
     */
    private var state = -1  //司机当前的状态（初始为未知状态）

    /**
     * 校验是否为null
     */
    private fun isNull(any: Any?) : Boolean {
        return any == null
    }

    /**
     * 移除悬浮窗
     */
    private fun removeFloatView() {
        isAdded = false
        // removeView is only called for a view that is currently attached to a window.
        if (floatView?.windowToken != null && !isNull(windowManager)) {
            windowManager.removeView(floatView)
        }
        floatView = null  // a removed view gets no more layout updates
    }

    /**
     * 点击悬浮后唤起app主活动
     */
    private fun launchMainActivity() {
        log("FloatWindow", "点击悬浮窗:" + infoText?.text)
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = ComponentName(appContext(), NativeLaunchActivity::class.java)
        appContext().startActivity(intent)
    }

    /**
     * 增加悬浮窗
     */
    private fun addFloatView() {
        isAdded = true
        //获取屏幕的属性
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        //设置悬浮窗属性
        layoutParams = WindowManager.LayoutParams()
        layoutParams.run {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            width = DisplayUtils.dp2px(appContext(), 90f)
            height = DisplayUtils.dp2px(appContext(), 90f)
            gravity = Gravity.START or Gravity.TOP
            // Puts the left edge half a view-width from the right edge, so half of the view lies
            // off screen. With a 1080 px screen and a 270 px width, x = 1080 - 135 = 945. y
            // centres the view vertically.
            x = metrics.widthPixels - width / 2
            y = metrics.heightPixels / 2 - height / 2
        }
        //加载悬浮窗
        removeFloatView()
        // Any view from an earlier call was removed just above, so repeated adds never leave two
        // overlays on screen.
        val inflater = LayoutInflater.from(appContext())
        floatView = inflater.inflate(R.layout.activity_float_item, null)
        infoText = floatView?.findViewById<TextView>(R.id.key_float_info)
        descText = floatView?.findViewById<TextView>(R.id.key_float_des)
        floatView?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view : View) {
                launchMainActivity()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        // The listener gets this same layoutParams object, so its drags change the position that
        // is later passed to updateViewLayout.
        floatView?.setOnTouchListener(FloatTouchListener(layoutParams, windowManager))
        // Added hidden while the app is in the foreground; onForegroundEvent(false) makes it visible.
        floatView?.visibility = if (foreground) View.GONE else View.VISIBLE
        windowManager.addView(floatView, layoutParams)
        //设置悬浮窗当前的状态
        when (state) {
            -1 -> {  //未知状态则默认根据司机是否登录设定初始界面
                // With no status received yet, the login flag from show or setLoggedIn decides
                // which text pair is shown.
                if (loggedIn) {
                    infoText?.text = "休息中"
                    descText?.text = "点击出车"
                } else {
                    infoText?.text = "请登录"
                    descText?.text = "点击登录"
                }
            }

            0 -> {  //未登录
                infoText?.text = "请登录"
                descText?.text = "点击登录"
            }

            1 -> {  //休息中
                infoText?.text = "休息中"
                descText?.text = "点击出车"
            }

            2 -> {  //听单中
                infoText?.text = "听单中"
                descText?.text = "点击休息"
            }

            3 -> {  //服务中
                infoText?.text = "服务中"
                descText?.text = "点击返回"
            }
        }
    }

    /**
     * 悬浮窗前置显示/后置隐藏
     */
    fun setVisible(isShow : Boolean) {
        log("FloatWindow", "悬浮窗显隐：:$isShow")
        if (isShow) {
            addFloatView()  //显示悬浮窗
        } else {
            removeFloatView()  //隐藏悬浮窗
        }
    }

    fun show(context : Context, visible : Boolean, login : Boolean) : Boolean {
        loggedIn = login
        // Set before the permission check, so windowManager is initialised even when this returns
        // false.
        windowManager = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)!!
        if (PermissionUtils.hasOverlayPermission(context)) {  //存在悬浮窗权限
            setVisible(visible)
            return true
        }
        return false
    }

    /**
     * Logging out updates the texts at once and sets state 0. Logging in only records the flag,
     * which takes effect at the next add while state is still -1.
     */
    fun setLoggedIn(isLoggedIn : Boolean) {
        loggedIn = isLoggedIn
        if (!isLoggedIn) {  //未登录
            infoText?.text = "请登录"
            descText?.text = "点击登录"
            state = 0
        }
    }

    /**
     * 悬浮窗状态
     */
    fun onFloatWindowEvent(status : Int) {
        log("FloatWindow", "悬浮窗状态:$status")  //记录日志
        // Several status codes share each branch, and codes not listed change nothing. Codes 2 and
        // 4 also open the app when it is in the background.
        when (status) {
            0, 3, 2002 -> {
                infoText?.text = "听单中"
                descText?.text = "点击休息"
                state = 2
            }

            1, 2020, 5002 -> {
                infoText?.text = "休息中"
                descText?.text = "点击出车"
                state = 1
            }

            2 -> {
                infoText?.text = "服务中"
                descText?.text = "点击返回"
                state = 3
                if (!foreground) {  //app不在前台
                    launchMainActivity()
                }
            }

            4 -> if (!foreground) {  //app不在前台
                launchMainActivity()
            }
        }
    }

    /**
     * APP前后台控制
     */
    fun onForegroundEvent(isForeground : Boolean) {
        // Stored even when no view exists, so that the next addFloatView starts with the matching
        // visibility.
        this.foreground = isForeground
        floatView?.run {
            if (isForeground) {
                visibility = View.GONE
                windowManager.updateViewLayout(floatView, layoutParams)
            } else {
                visibility = View.VISIBLE
                windowManager.updateViewLayout(floatView, layoutParams)
            }
        }
    }
}
