/*
 * A FrameLayout whose background switches between day and night drawables read from the
 * DayNightView styleable attributes. It starts with the day background. It has the same
 * processNightMode method as the interface but does not implement it.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.briletia.driver.maplib.R;

public class DayNightFrameLayout extends FrameLayout {
    private Drawable mDayBackground;
    private Drawable mNightBackground;

    public DayNightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DayNightView);
            mDayBackground = a.getDrawable(R.styleable.DayNightView_dayBackground);
            mNightBackground = a.getDrawable(R.styleable.DayNightView_nightBackground);

            // Applied before recycle; an unset attribute yields a null drawable, so that mode
            // shows no background.
            processNightMode(false);
            a.recycle();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public DayNightFrameLayout(Context context) {
        this(context, null);
    }

    public DayNightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void processNightMode(boolean isNightMode) {
        // Passing the mode for which no drawable was set clears the background.
        setBackground(isNightMode ? mNightBackground : mDayBackground);
    }
}
