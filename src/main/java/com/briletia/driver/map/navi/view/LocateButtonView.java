/*
 * Image button that shows a locate icon with a day or night background. Every constructor runs
 * init, which loads both drawable pairs once and applies the day pair. processNightMode then swaps
 * between the cached pairs without loading them again.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.briletia.driver.maplib.R;

public class LocateButtonView extends AppCompatImageView {

    private Drawable mDefaultImageDay;
    private Drawable mDefaultImageNight;
    private Drawable mDefaultBackgroundDay;
    private Drawable mDefaultBackgroundNight;

    public LocateButtonView(Context context) {
        super(context);
        init();
    }

    public LocateButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocateButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            mDefaultImageDay = getResources().getDrawable(R.drawable.icon_cruise_locate);
            // Both modes load the same icon, so switching modes changes only the background
            // selector.
            mDefaultImageNight = getResources().getDrawable(R.drawable.icon_cruise_locate);
            mDefaultBackgroundDay = getResources().getDrawable(R.drawable.navi_icon_bg_day_selector);
            mDefaultBackgroundNight = getResources().getDrawable(R.drawable.navi_icon_bg_night_selector);
            setImageDrawable(mDefaultImageDay);
            setBackground(mDefaultBackgroundDay);
        } catch (Throwable e) {
            // If loading fails, the fields stay null, and processNightMode will then set a null
            // image or background.
            e.printStackTrace();
        }
    }

    public void processNightMode(boolean isNight) {
        setImageDrawable(isNight ? mDefaultImageNight : mDefaultImageDay);
        setBackground(isNight ? mDefaultBackgroundNight : mDefaultBackgroundDay);
    }
}
