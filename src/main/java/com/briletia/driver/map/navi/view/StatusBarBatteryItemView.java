/*
 * Shows the battery as a percentage text, a charging icon, a background image and a fill bar. init
 * registers a battery state receiver and hides the view until the first callback arrives. Each
 * onBatteryCharging or onBatteryNormal callback stores the state and level, makes the view visible
 * and updates the text and bar. reloadItemView replays the last state with a forced redraw, and
 * onDestroy unregisters the receiver.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.driver.map.utils.StatusBarBatteryStateReceiver;
import com.briletia.driver.maplib.R;

public class StatusBarBatteryItemView extends RelativeLayout implements StatusBarBatteryStateReceiver.BatteryStateListener {

    private TextView mPercentTv;
    private ImageView mChargingImg;
    private ImageView mBatteryBgImg;
    private StatusBarBatteryProgressView mProgressView;
    /**
     * -1 means no callback yet, 0 means on battery, 1 means charging. mPercent holds the last
     * reported level, or -1 before any callback.
     */
    private int mStatus = -1;
    private int mPercent = -1;

    private StatusBarBatteryStateReceiver receiver;

    public StatusBarBatteryItemView(Context context) {
        this(context, null);
    }

    public StatusBarBatteryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarBatteryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void batteryCharging(int level, boolean isLayout) {
        // Skipped if any child was missing from the inflated layout.
        if (mProgressView == null || mChargingImg == null || mPercentTv == null) {
            return;
        }
        // The view stays hidden after init until the first state arrives, then is shown here.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        mChargingImg.setVisibility(View.VISIBLE);
        // The raw level is shown, so 150 would read "150%" while the bar stops at 100.
        mPercentTv.setText(level + "%");
        // Passing true makes the bar use the charging colour whatever the level.
        mProgressView.setProgress(level, true, isLayout);
    }

    private void batteryNormal(int level, boolean isLayout) {
        if (mProgressView == null || mChargingImg == null || mPercentTv == null) {
            return;
        }
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        mChargingImg.setVisibility(View.GONE);
        mPercentTv.setText(level + "%");
        mProgressView.setProgress(level, false, isLayout);
    }

    private void initBattery() {
        // Hidden and reset to -1, so reloadItemView draws nothing until a callback arrives.
        setVisibility(View.GONE);
        mStatus = -1;
        mPercent = -1;
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_navi_status_bar_battery, this);
        mPercentTv = findViewById(R.id.battery_percent);
        mChargingImg = findViewById(R.id.battery_charge);
        mBatteryBgImg = findViewById(R.id.battery_progress_bg);
        mProgressView = findViewById(R.id.battery_progress_view);
    }

    public void init() {
        receiver = new StatusBarBatteryStateReceiver();
        receiver.setListener(this);
        // The receiver is registered before initBattery resets the view and state.
        receiver.register(this.getContext());
        initBattery();
    }

    @Override
    public void onBatteryCharging(int level) {
        mStatus = 1;
        mPercent = level;
        batteryCharging(level, false);
    }

    @Override
    public void onBatteryNormal(int level) {
        mStatus = 0;
        mPercent = level;
        batteryNormal(level, false);
    }

    public void onDestroy() {
        // Does nothing if init never ran.
        if (receiver != null) {
            receiver.unregister(this.getContext());
        }
    }

    public void processNightMode(boolean isNightMode) {
        // Looks up the children without null checks, so it relies on the inflated layout
        // containing all of them.
        mPercentTv.setTextColor(getResources().getColor(isNightMode ? R.color.color_battery_normal_night : R.color.color_battery_normal_day));
        mChargingImg.setImageResource(isNightMode ? R.drawable.ic_status_bar_battery_charging_night : R.drawable.ic_status_bar_battery_charging_day);
        mBatteryBgImg.setImageResource(isNightMode ? R.drawable.ic_status_bar_battery_bg_night : R.drawable.ic_status_bar_battery_bg_day);
        mProgressView.processNightMode(isNightMode);
    }

    public void reloadItemView(int type) {
        // isLayout true forces the bar to redraw even if neither level nor state changed. With no
        // state yet (-1), nothing happens.
        if (mStatus == 0) {
            batteryNormal(mPercent, true);
        } else if (mStatus == 1) {
            batteryCharging(mPercent, true);
        }
    }
}
