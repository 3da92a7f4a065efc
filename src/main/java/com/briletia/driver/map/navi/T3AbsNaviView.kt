/*
 * Abstract RelativeLayout base for T3NaviView; @JvmOverloads emits the one-, two- and
 * three-argument view constructors.
 */
package com.briletia.driver.map.navi

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

abstract class T3AbsNaviView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), T3NaviView
