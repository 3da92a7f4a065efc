/*
 * Singleton entry point for showing toasts. init stores the Application, then binds a strategy and
 * a style. Each show call picks a style before asking the strategy to display the text. Strategy
 * and style are module-level state shared by every caller, so a call with a layout id changes the
 * style that later calls see, until a call without an id restores the plain text style. Calls made
 * before init return silently.
 */
package com.briletia.driver.utils.toast

import android.app.Application
import android.content.res.Resources
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import toast.ToastStrategy
import toast.ToastStyle
import com.briletia.driver.utils.toast.style.DefaultTextStyle
import com.briletia.driver.utils.toast.style.LayoutStyle

/**
 * 吐司入口
 */
object ToastUtils {

    /** Application 实例  */
    private lateinit var application: Application

    /** Toast 策略  */
    private var strategy: ToastStrategy? = null

    /** Toast 样式  */
    private var style: ToastStyle<*>? = null


    /**
     * 初始化组件
     */
    @JvmStatic
    fun init(application: Application) {
        ToastUtils.application = application
        // On a repeated init the existing strategy or style is reused. The strategy is applied
        // first so that applyStyle can bind the style to it.
        applyStrategy(strategy ?: DefaultToastStrategy())
        applyStyle(style ?: DefaultTextStyle())
    }

    private fun isInitialized(): Boolean =  strategy != null && style != null

    /**
     * 初始化 Toast 策略
     */
    private fun applyStrategy(strategy: ToastStrategy?) {
        ToastUtils.strategy = strategy
        ToastUtils.strategy?.bindApplication(application)
    }

    /**
     * 初始化 Toast 样式
     */
    private fun applyStyle(style: ToastStyle<*>?) {
        ToastUtils.style = style
        ToastUtils.strategy?.bindStyle(ToastUtils.style)
    }

    /**
     * 设置 Toast 样式布局
     */
    private fun setLayoutStyle(@LayoutRes id: Int) {
        if (id <= 0) {
            return
        }
        // The new LayoutStyle receives whatever style is current, so an id of 0 or below keeps the
        // last applied style unchanged.
        applyStyle(LayoutStyle(id, style))
    }

    @JvmStatic
    @JvmOverloads
    fun showResText(@StringRes text: Int) = showResTextWithView(text)

    @JvmStatic
    @JvmOverloads
    fun showResTextWithView(@StringRes text: Int, @LayoutRes id: Int? = null) {
        if (!isInitialized()) {
            return;
        }
        try {
            val message: CharSequence = application.resources.getText(text)
            showTextWithView(message, id)
        } catch (e: Resources.NotFoundException) {
            // 资源不存在时不显示
        }
    }

    /**
     * 显示 Toast
     */
    @JvmStatic
    @JvmOverloads
    fun showText(text: CharSequence?) {
        showTextWithView(text)
    }

    /**
     * 显示 Toast
     */
    @JvmStatic
    @JvmOverloads
    fun showTextWithView(text: CharSequence?, @LayoutRes id: Int? = null) {
        if (!isInitialized()) {
            return;
        }
        if (text.isNullOrEmpty()) {
            return
        }

        // No id means plain text. The default style is rebuilt only when another style was applied
        // earlier, so repeated plain calls do not rebind.
        if (id == null) {
            if (style !is DefaultTextStyle) {
                applyStyle(DefaultTextStyle())
            }
        } else {
            setLayoutStyle(id)
        }

        strategy?.showToast(text)
    }

    /**
     * 取消显示吐司
     */
    fun cancel() {
        strategy?.cancelToast()
    }
}
