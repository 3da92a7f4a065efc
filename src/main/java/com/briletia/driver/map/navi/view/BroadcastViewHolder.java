/*
 * Holds a broadcast-mode overlay that is inflated from a ViewStub only on the first attach and
 * then shown with a slide-in animation. Three buttons map to modes 1, 2 and 3, and exactly one is
 * marked selected. A click selects its mode, saves it under "key_broadcast_mode" and reports it to
 * the listener. The night-mode flag is stored even before inflation, so initView can apply it to
 * the views once they exist.
 */
package com.briletia.driver.map.navi.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.briletia.driver.map.utils.PreferenceHelper;
import com.briletia.driver.maplib.R;

public class BroadcastViewHolder implements DayNightView, View.OnClickListener {
    /**
     * Moves the overlay horizontally from 0.667 of its own width to the right back to its resting
     * position, with no vertical movement.
     */
    private TranslateAnimation broadcastAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.667f,
            Animation.RELATIVE_TO_SELF, 0.00f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    private CommonButtonView mBroadcastMuteView;
    private CommonButtonView mBroadcastSimpleView;
    private CommonButtonView mBroadcastDetailView;
    private ViewGroup mOverlayView;
    private ViewStub mOverlayViewStub;
    private OnBroadcastListener mListener;
    /**
     * Remembers the last night-mode request so that initView can apply it to views created later.
     */
    private boolean mNightMode;

    public BroadcastViewHolder(ViewStub viewStub, OnBroadcastListener listener){
        mOverlayViewStub = viewStub;
        mListener = listener;
        broadcastAnimation.setDuration(300);
    }

    private void initView() {
        // A ViewStub can be inflated only once, and attach keeps this from running twice by
        // checking mOverlayView for null.
        mOverlayView = (ViewGroup) mOverlayViewStub.inflate();
        mBroadcastMuteView = mOverlayView.findViewById(R.id.navi_broadcast_mute);
        mBroadcastSimpleView = mOverlayView.findViewById(R.id.navi_broadcast_simple);
        mBroadcastDetailView = mOverlayView.findViewById(R.id.navi_broadcast_detail);
        mBroadcastMuteView.setOnClickListener(this);
        mBroadcastSimpleView.setOnClickListener(this);
        mBroadcastDetailView.setOnClickListener(this);

        int broadcastMode = PreferenceHelper.getInstance(mOverlayView.getContext()).getInt(
                "key_broadcast_mode", 2);
        // Runs after mOverlayView is assigned; otherwise processNightMode would only store the
        // flag and return.
        processNightMode(mNightMode);
        onBroadcastSetting(broadcastMode);
    }

    // Broadcast modes: 1 = simple, 2 = detail, 3 = mute
    private void onBroadcastSetting(int valueSet){
        // Any value other than 1, 2 or 3 leaves all three selection states as they were.
        switch (valueSet){
            case 3:
                mBroadcastMuteView.setSelected(true);
                mBroadcastSimpleView.setSelected(false);
                mBroadcastDetailView.setSelected(false);
                break;
            case 1:
                mBroadcastMuteView.setSelected(false);
                mBroadcastSimpleView.setSelected(true);
                mBroadcastDetailView.setSelected(false);
                break;
            case 2:
                mBroadcastMuteView.setSelected(false);
                mBroadcastSimpleView.setSelected(false);
                mBroadcastDetailView.setSelected(true);
                break;
        }
    }

    public void attach(){
        if (mOverlayView == null){
            initView();
        }
        mOverlayView.setVisibility(View.VISIBLE);
        broadcastAnimation.setDuration(300);
        // Each attach restarts the slide-in, even when the overlay is already visible.
        mOverlayView.startAnimation(broadcastAnimation);
    }

    public void detach(){
        if (mOverlayView != null){
            // Only hides the overlay; the views and the selection are kept, so the next attach
            // shows them again without inflating.
            mOverlayView.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int broadcastMode;
        if (v.getId() == R.id.navi_broadcast_mute){
            broadcastMode = 3;
        }else if (v.getId() == R.id.navi_broadcast_simple){
            broadcastMode = 1;
        }else {
            // Any click that is not on the mute or simple button is treated as detail mode 2.
            broadcastMode = 2;
        }
        onBroadcastSetting(broadcastMode);
        // The stub's context is used here; this handler only runs after initView, so mOverlayView
        // is also set by then.
        PreferenceHelper.getInstance(mOverlayViewStub.getContext()).putInt(
                "key_broadcast_mode", broadcastMode);
        if (mListener != null){
            mListener.onBroadcastSetting(broadcastMode);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void processNightMode(boolean isNightMode) {
        this.mNightMode = isNightMode;
        // Before the first attach there are no views to style, so only the flag is kept.
        if (mOverlayView == null){
            return;
        }
        mOverlayView.setBackgroundResource(
                isNightMode ? R.drawable.navi_btn_bg_night_selector : R.drawable.navi_btn_bg_day_selector);
        mBroadcastMuteView.processNightMode(isNightMode);
        mBroadcastSimpleView.processNightMode(isNightMode);
        mBroadcastDetailView.processNightMode(isNightMode);
    }

    public interface OnBroadcastListener{
        void onBroadcastSetting(int broadcastMode);
    }
}
