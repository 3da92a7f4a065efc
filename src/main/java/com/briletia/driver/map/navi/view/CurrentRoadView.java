/*
 * A text view for the current road name whose text colour and rounded background are fixed
 * resources that switch between day and night through the DayNightView contract. Every constructor
 * ends in init(), which reads all four resources and applies the day look.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.briletia.driver.maplib.R;

public class CurrentRoadView extends AppCompatTextView implements DayNightView {
    private int mDefaultColorDay;
    private int mDefaultColorNight;
    private Drawable mDefaultBackgroundDay;
    private Drawable mDefaultBackgroundNight;

    public CurrentRoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            mDefaultColorDay = getResources().getColor(R.color.color_3289fa);
            mDefaultColorNight = getResources().getColor(R.color.color_4694FA);
            mDefaultBackgroundDay = getResources().getDrawable(R.drawable.shape_white_radius_8dp);
            mDefaultBackgroundNight = getResources().getDrawable(R.drawable.shape_black_radius_8dp);

            // Starts in day mode; any resource failure is printed and leaves the default look.
            setTextColor(mDefaultColorDay);
            setBackground(mDefaultBackgroundDay);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public CurrentRoadView(Context context) {
        super(context);
        init();
    }

    public CurrentRoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void processNightMode(boolean isNightMode) {
        // Both colour and background come from the values cached in init().
        setTextColor(isNightMode ? mDefaultColorNight : mDefaultColorDay);
        setBackground(isNightMode ? mDefaultBackgroundNight : mDefaultBackgroundDay);
    }
}
