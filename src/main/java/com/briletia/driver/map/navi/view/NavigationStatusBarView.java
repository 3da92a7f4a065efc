/*
 * Shows a custom status bar holding a clock item and a battery item, and forces its own height to
 * the device status bar height. The constructor inflates three linear sections (left, middle,
 * right) and creates both items, but adds neither to the screen. layoutView(type) clears the
 * sections and places the items by type, and onCreate starts their receivers. onDestroy stops the
 * items and drops them. After that, processNightMode skips them and layoutView adds nothing.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briletia.driver.map.utils.DisplayUtils;
import com.briletia.driver.maplib.R;

public class NavigationStatusBarView extends RelativeLayout {

    /**
     * Status bar height in pixels, read once at construction and applied as an exact height in
     * onMeasure.
     */
    private int mStatusBarHeight;
    private LinearLayout mStatusBarMidContainerView = null;
    private LinearLayout mStatusBarLeftContainerView = null;
    private LinearLayout mStatusBarRightContainerView = null;

    private StatusBarTimeItemView mTimeView = null;
    private StatusBarBatteryItemView mBatteryView = null;

    public NavigationStatusBarView(Context context) {
        this(context, null);
    }

    public NavigationStatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationStatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }


    /**
     * 添加电池电量View
     *
     * @param layoutType 布局类型
     */
    private void addBatteryView(int layoutType) {
        // Battery item: wrap width, full section height. With type 3 it sits in the left section
        // with a 10dp left margin. Any other type puts it in the right section with a 10dp right
        // margin.
        RelativeLayout.LayoutParams batteryParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (layoutType == 3) {
            batteryParams.leftMargin = DisplayUtils.dp2px(getContext(), 10.0F);
            addStatusBarLeftItem(mBatteryView, batteryParams);
        } else {
            batteryParams.rightMargin = DisplayUtils.dp2px(getContext(), 10.0F);
            addStatusBarRightItem(mBatteryView, batteryParams);
        }
    }

    /**
     * 向状态栏左侧添加一项自定义Item
     *
     * @param targetView   自定义Item的View实例
     * @param layoutParams 状态栏Item布局属性对象
     */
    private void addStatusBarLeftItem(View targetView, RelativeLayout.LayoutParams layoutParams) {
        // Does nothing if the section was not found in the inflated layout, or if the item was
        // nulled by onDestroy. A view can have only one parent, so layoutView empties every
        // section before calling this.
        if (mStatusBarLeftContainerView != null && targetView != null && layoutParams != null) {
            mStatusBarLeftContainerView.addView(targetView, layoutParams);
        }
    }

    /**
     * 向状态栏中间添加一项自定义Item
     *
     * @param targetView   自定义Item的View实例
     * @param layoutParams 状态栏Item布局属性对象
     */
    private void addStatusBarMidItem(View targetView, RelativeLayout.LayoutParams layoutParams) {
        if (mStatusBarMidContainerView != null && targetView != null && layoutParams != null) {
            mStatusBarMidContainerView.addView(targetView, layoutParams);
        }
    }

    /**
     * 向状态栏右侧添加一项自定义Item
     *
     * @param targetView   自定义Item的View实例
     * @param layoutParams 状态栏Item布局属性对象
     */
    private void addStatusBarRightItem(View targetView, RelativeLayout.LayoutParams layoutParams) {
        if (mStatusBarRightContainerView != null && targetView != null && layoutParams != null) {
            mStatusBarRightContainerView.addView(targetView, layoutParams);
        }
    }

    /**
     * 添加时间View
     *
     * @param layoutType 布局类型
     */
    private void addTimeView(int layoutType) {
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only type 2 puts the clock on the left, with a 10dp margin; other types centre it. For
        // example, type 2 gives clock left and battery right, type 3 gives clock middle and
        // battery left, and type 0 gives clock middle and battery right.
        if (layoutType == 2) {
            timeParams.leftMargin = DisplayUtils.dp2px(getContext(), 10.0F);
            addStatusBarLeftItem(mTimeView, timeParams);
        } else {
            addStatusBarMidItem(mTimeView, timeParams);
        }
    }

    private void createView(Context context) {
        // Inflating with this as root attaches the layout's views directly under this view, so the
        // three sections can be looked up here. Being clickable makes the bar consume touches
        // instead of passing them to views behind it.
        inflate(context, R.layout.view_navi_status_bar_container, this);
        setClickable(true);
        mStatusBarLeftContainerView = findViewById(R.id.status_bar_left_container);
        mStatusBarMidContainerView = findViewById(R.id.status_bar_mid_container);
        mStatusBarRightContainerView = findViewById(R.id.status_bar_right_container);

        // The items exist from here on but are only shown once layoutView runs, and only receive
        // updates once onCreate runs.
        mTimeView = new StatusBarTimeItemView(getContext());
        mBatteryView = new StatusBarBatteryItemView(context);
        mStatusBarHeight = DisplayUtils.getStatusBarHeight(context);
    }


    public void layoutView(int type) {
        // Clearing first lets layoutView be called again with a different type: each item is
        // detached and then re-added in its new place.
        mStatusBarLeftContainerView.removeAllViews();
        mStatusBarMidContainerView.removeAllViews();
        mStatusBarRightContainerView.removeAllViews();

        addTimeView(type);
        addBatteryView(type);
    }


    /**
     * Registers the clock and battery receivers. This needs the items created in the constructor,
     * so it has to run before onDestroy nulls them.
     */
    public void onCreate() {
        mTimeView.init();
        mBatteryView.init();
    }

    /**
     * The null checks let a second call do nothing.
     */
    public void onDestroy() {
        if (mTimeView != null) {
            mTimeView.onDestroy();
            mTimeView = null;
        }
        if (mBatteryView != null) {
            mBatteryView.onDestroy();
            mBatteryView = null;
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void processNightMode(boolean isNightMode) {
        if (mTimeView != null) {
            mTimeView.processNightMode(isNightMode);
        }
        if (mBatteryView != null) {
            mBatteryView.processNightMode(isNightMode);
        }
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height request is replaced by an exact status bar height, so the bar is
        // that tall in any layout. The width spec passes through unchanged.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(mStatusBarHeight, MeasureSpec.EXACTLY));
    }
}
