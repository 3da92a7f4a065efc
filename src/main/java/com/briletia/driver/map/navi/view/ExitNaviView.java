/*
 * A centred text view, used as an exit-navigation control, whose background and text colour switch
 * between day and night values read from the DayNightView styleable attributes. Construction reads
 * the attributes once and applies the day look; processNightMode swaps both values afterwards.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.briletia.driver.maplib.R;

public class ExitNaviView extends AppCompatTextView {
    private Drawable mDayBackground;
    private Drawable mNightBackground;
    private int mDayTextColor;
    private int mNightTextColor;

    public ExitNaviView(Context context) {
        this(context, null);
    }

    public ExitNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ExitNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        try {
            // Attributes are read and applied before recycle; any exception is printed and leaves
            // the view with its default styling.
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DayNightView);
            mDayBackground = a.getDrawable(R.styleable.DayNightView_dayBackground);
            mNightBackground = a.getDrawable(R.styleable.DayNightView_nightBackground);
            mDayTextColor = a.getColor(R.styleable.DayNightView_dayTextColor, 0);
            // The day default is 0, which has zero alpha, so a missing day colour attribute
            // draws invisible text.
            mNightTextColor = a.getColor(R.styleable.DayNightView_nightTextColor, 0xffffffff);

            // Centres the text both horizontally and vertically.
            setGravity(Gravity.CENTER);
            processNightMode(false);
            a.recycle();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void processNightMode(boolean isNightMode) {
        setBackground(isNightMode ? mNightBackground : mDayBackground);
        // A null background from an unset attribute clears the background for that mode.
        setTextColor(isNightMode ? mNightTextColor : mDayTextColor);
    }
}
