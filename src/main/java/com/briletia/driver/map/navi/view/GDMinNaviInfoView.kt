/*
 * Shows a compact navigation panel: the next turn icon, the next road name and distance, an
 * optional lane strip, and either a raster junction image or a vector junction overlay drawn on
 * the map. setNaviInfo fills the icon and text, and the show and hide pairs switch the extra
 * panels on and off. The vector overlay lives on the AMap passed to initModeCrossView, so that
 * call must come before showModeCross or no overlay is ever created. crossType records which
 * junction view is active so that setVisibility can hide or show the map overlay together with
 * this view. reset clears every part and removes the overlay, so the next showModeCross builds a
 * new one.
 */
package com.briletia.driver.map.navi.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CrossOverlay
import com.amap.api.maps.model.CrossOverlayOptions
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCross
import com.autonavi.base.ae.gmap.gloverlay.AVectorCrossAttr
import com.briletia.driver.map.R
import com.briletia.driver.map.bean.navi.T3NaviInfo
import com.briletia.driver.map.utils.DisplayUtils
import com.briletia.driver.map.utils.DistanceFormatter
import com.amap.api.navi.view.ZoomInIntersectionView

/**
 * 高德导航的最小化信息视图
 */
class GDMinNaviInfoView : LinearLayout, DayNightView {
    private val textNextRoadDistance: TextView
    private val textNextRoadName: TextView
    private val nextTurnTipView: ImageView
    /**
     * Declared nullable, so every use below is a safe call and does nothing when the lookup found
     * no view.
     */
    private val mRealCrossView: ZoomInIntersectionView?
    private val mGDDriveWayView: GDDriveWayView
    private var isNight = false
    private var mAMap: AMap? = null

    /**
     * Vector junction overlay on mAMap; showModeCross creates it on first use, and reset removes
     * it.
     */
    private var mModeCrossOverlay: CrossOverlay? = null
    /**
     * One style object reused for every overlay update; processNightMode flips its dayMode and
     * showModeCross rewrites its stAreaRect before each use.
     */
    private var mModeCrossAttr: AVectorCrossAttr? = null

    /**
     * 0 means no junction view, 1 means the vector overlay from showModeCross, and 2 means the
     * raster image from showCross; only 1 affects setVisibility.
     */
    private var crossType = 0

    constructor(context: Context?) : super(context) {
        orientation = VERTICAL
        LayoutInflater.from(this.context).inflate(R.layout.view_navigate_info_min, this)
        textNextRoadDistance = findViewById(R.id.text_next_road_distance)
        textNextRoadName = findViewById(R.id.text_next_road_name)
        nextTurnTipView = findViewById(R.id.icon_next_turn_tip)
        mRealCrossView = findViewById(R.id.zoomInIntersectionView)
        mGDDriveWayView = findViewById(R.id.drive_way_view_min)

        // Default overlay style: a translucent grey area behind the junction and an 18dp arrow
        // line inside a 22dp border; the area rect stays empty until showModeCross sizes it.
        with(AVectorCrossAttr()) {
            stAreaRect = Rect()
            stAreaColor = Color.argb(0xD9, 0x5F, 0x5F, 0x5F)
            stArrowBorderColor = Color.argb(0, 0, 50, 20)
            stArrowLineColor = Color.argb(0xFF, 0xFF, 0xFD, 0x41)
            stArrowLineColor = Color.argb(0xFF, 0xFF, 0xFD, 0x41)
            fArrowBorderWidth = DisplayUtils.dp2px(this@GDMinNaviInfoView.context, 22f)
            fArrowLineWidth = DisplayUtils.dp2px(this@GDMinNaviInfoView.context, 18f)
            dayMode = true
            mModeCrossAttr = this
        }
    }

    /**
     * Same setup as the one-argument constructor; this is the form used when the view is inflated
     * from XML.
     */
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet, 0) {
        orientation = VERTICAL
        LayoutInflater.from(this.context).inflate(R.layout.view_navigate_info_min, this)
        textNextRoadDistance = findViewById(R.id.text_next_road_distance)
        textNextRoadName = findViewById(R.id.text_next_road_name)
        nextTurnTipView = findViewById(R.id.icon_next_turn_tip)
        mRealCrossView = findViewById(R.id.zoomInIntersectionView)
        mGDDriveWayView = findViewById(R.id.drive_way_view_min)

        with(AVectorCrossAttr()) {
            stAreaRect = Rect()
            stAreaColor = Color.argb(0xD9, 0x5F, 0x5F, 0x5F)
            stArrowBorderColor = Color.argb(0, 0, 50, 20)
            stArrowLineColor = Color.argb(0xFF, 0xFF, 0xFD, 0x41)
            stArrowLineColor = Color.argb(0xFF, 0xFF, 0xFD, 0x41)
            fArrowBorderWidth = DisplayUtils.dp2px(this@GDMinNaviInfoView.context, 22f)
            fArrowLineWidth = DisplayUtils.dp2px(this@GDMinNaviInfoView.context, 18f)
            dayMode = true
            mModeCrossAttr = this
        }
    }

    /**
     * Same setup again, with an explicit default style attribute passed to LinearLayout.
     */
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        orientation = VERTICAL
        LayoutInflater.from(this.context).inflate(R.layout.view_navigate_info_min, this)
        textNextRoadDistance = findViewById(R.id.text_next_road_distance)
        textNextRoadName = findViewById(R.id.text_next_road_name)
        nextTurnTipView = findViewById(R.id.icon_next_turn_tip)
        mRealCrossView = findViewById(R.id.zoomInIntersectionView)
        mGDDriveWayView = findViewById(R.id.drive_way_view_min)

        with(AVectorCrossAttr()) {
            stAreaRect = Rect()
            stAreaColor = Color.argb(0xD9, 0x5F, 0x5F, 0x5F)
            stArrowBorderColor = Color.argb(0, 0, 50, 20)
            stArrowLineColor = Color.argb(0xFF, 0xFF, 0xFD, 0x41)
            stArrowLineColor = Color.argb(0xFF, 0xFF, 0xFD, 0x41)
            fArrowBorderWidth = DisplayUtils.dp2px(this@GDMinNaviInfoView.context, 22f)
            fArrowLineWidth = DisplayUtils.dp2px(this@GDMinNaviInfoView.context, 18f)
            dayMode = true
            mModeCrossAttr = this
        }
    }

    /**
     * 设置导航信息Bean
     */
    @SuppressLint("SetTextI18n")
    fun setNaviInfo(naviInfo: T3NaviInfo) {
        // A supplied bitmap takes priority; otherwise turnType is used directly as a drawable
        // resource id.
        naviInfo.turnIcon?.let {
            nextTurnTipView.setImageBitmap(naviInfo.turnIcon)
        } ?: naviInfo.turnType.let {
            nextTurnTipView.setImageResource(it)
        }
        textNextRoadName.text = naviInfo.nextRoadName
        val distance: Int = naviInfo.leftDistanceToNextRoad
        // Only the length of disStr is used below, to mark how many leading characters are the
        // number; for example, 800 gives "800", which has length 3.
        val disStr =
                if (distance >= 1000) DistanceFormatter.formatKilometers(distance) else distance.toString()

        val distanceUnitStr = DistanceFormatter.formatDistance(distance)

        val distanceStr = SpannableString(distanceUnitStr)
        // Enlarges characters 0 to disStr.length to 28sp so that the unit after the number keeps
        // the TextView's own size; disStr must not be longer than distanceUnitStr, or setSpan
        // throws.
        distanceStr.setSpan(AbsoluteSizeSpan(DisplayUtils.sp2px(context, 28f)), 0, disStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textNextRoadDistance.text = distanceStr
    }

    /**
     * Only the stored style changes here; an overlay already on the map gets the new dayMode when
     * showModeCross next calls setAttribute.
     */
    override fun processNightMode(night: Boolean) {
        this.isNight = night
        mModeCrossAttr?.dayMode = !night
    }

    /**
     * The vector overlay is drawn by the map rather than inside this view, so it has to follow
     * this view's visibility by hand, and only while crossType is 1.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (crossType == 1) {
            mModeCrossOverlay?.setVisible(visibility == View.VISIBLE)
        }
    }

    fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
        mGDDriveWayView.visibility = View.VISIBLE
        mGDDriveWayView.loadDriveWayBitmap(aMapLaneInfo)
    }

    fun hideLaneInfo() {
        mGDDriveWayView.visibility = View.GONE
    }

    /**
     * Setting crossType to 2 makes later setVisibility calls leave the vector overlay alone.
     */
    fun showCross(aMapNaviCross: AMapNaviCross) {
        crossType = 2
        mRealCrossView?.setIntersectionBitMap(aMapNaviCross)
        mRealCrossView?.visibility = View.VISIBLE
    }

    fun hideCross() {
        crossType = 0
        mRealCrossView?.visibility = View.GONE
    }

    fun showModeCross(aMapModelCross: AMapModelCross) {
        crossType = 1
        val start = DisplayUtils.dp2px(context, 12f)
        val top = DisplayUtils.dp2px(context, 48f)
        // The area runs from 12dp to screen width minus 12dp, starting 48dp down; for example, at
        // density 2 on a 1080px screen the rect is left 24, top 96, right 1056, bottom 96 plus the
        // cross view height.
        val width: Int = DisplayUtils.getScreenWidth(context) - start
        val realHeight: Int = resources.getDimensionPixelSize(R.dimen.dp_cross_view_height)

        mModeCrossAttr?.stAreaRect = Rect(start, top, width, top + realHeight)
        // 首次加载
        if (null == mModeCrossOverlay) {
            // If initModeCrossView got no map, mModeCrossOverlay stays null and every later
            // overlay call in this method does nothing.
            mModeCrossOverlay = mAMap?.addCrossOverlay(CrossOverlayOptions().setAttribute(mModeCrossAttr)
                    .setRes(BitmapFactory.decodeResource(resources, R.drawable.navi_car_cross_vector)))
        } else {
            mModeCrossOverlay?.setAttribute(mModeCrossAttr)
        }
        // The overlay is shown only when setData returns 0; any other result leaves its visibility
        // as it was.
        if (0 == mModeCrossOverlay?.setData(aMapModelCross.picBuf1)) {
            mModeCrossOverlay?.setVisible(true)
        }
    }

    fun hideModeCross() {
        crossType = 0
        // The overlay is only hidden, not removed, so the next showModeCross reuses it through
        // setAttribute.
        mModeCrossOverlay?.setVisible(false)
    }

    fun initModeCrossView(aMap: AMap?) {
        // Must be called before showModeCross, because that method adds the overlay to this map.
        this.mAMap = aMap
    }

    /**
     * 重置状态
     */
    fun reset() {
        crossType = 0
        nextTurnTipView.setImageBitmap(null)
        textNextRoadName.text = ""
        // Shows a placeholder instead of a distance until the next setNaviInfo.
        textNextRoadDistance.text = "--"
        mGDDriveWayView.visibility = View.GONE
        mRealCrossView?.visibility = View.GONE
        // Removing the overlay and dropping the reference makes the next showModeCross add a fresh
        // one to the map.
        mModeCrossOverlay?.remove()
        mModeCrossOverlay = null
    }

    /**
     * 阻断UI事件，避免导航界面的点击事件穿透
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true sends every touch to this view's own onTouchEvent, so the child views
        // never receive any touch.
        return true
    }
}
