/*
 * Draws a filled rounded rectangle whose width is the battery percentage of the view's width.
 * setProgress clamps and stores the level and charging flag, and redraws only when something
 * changed or a redraw is forced. requestDraw picks the fill colour and moves the rectangle's right
 * edge. onSizeChanged resets the rectangle to the full view size and then rescales it. The colour
 * is the charging colour while charging, the low colour at 20 or below, and otherwise the day or
 * night normal colour.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.briletia.driver.map.utils.DisplayUtils;
import com.briletia.driver.maplib.R;

public class StatusBarBatteryProgressView extends View {
    private Paint mPaint = null;
    /**
     * -1 means no level set yet. requestDraw treats it as 0.
     */
    private int mPercent = -1;
    private boolean mCharging = false;
    private int mRectRadius = 0;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private RectF mRect = null;
    boolean isNight = false;

    public StatusBarBatteryProgressView(Context context) {
        this(context, null);
    }

    public StatusBarBatteryProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarBatteryProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * For example, 20% not charging is the low colour, 21% is the normal day or night colour, and
     * 10% while charging is the charging colour.
     */
    private int getProgressColor(int percent, boolean charging, boolean isNight) {
        if (charging) {
            return getResources().getColor(R.color.color_battery_charging);
        } else if (percent <= 20) {
            return getResources().getColor(R.color.color_battery_low);
        } else {
            if (isNight) {
                return getResources().getColor(R.color.color_battery_normal_night);
            } else {
                return getResources().getColor(R.color.color_battery_normal_day);
            }
        }
    }

    private void initView(Context context) {
        mRect = new RectF();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mRectRadius = DisplayUtils.dp2px(context, 2.0F);
    }

    private void requestDraw(boolean isNightMode) {
        if (mPercent == -1) {
            mPercent = 0;
        }
        mPaint.setColor(getProgressColor(mPercent, mCharging, isNightMode));
        if (mRect != null) {
            // Example: a 40px-wide view at 55% gives a right edge of 40 * 55 / 100 = 22px. Before
            // the first layout the width is 0, so the edge is 0 and nothing is drawn.
            mRect.right = mViewWidth * mPercent / 100.0F;
            invalidate();
        }
        invalidate();
    }

    protected void initProgressRect() {
        // The rectangle is first reset to full size so its bottom takes the new height.
        // requestDraw then narrows the right edge to the percentage.
        if (mRect == null) {
            mRect = new RectF(0, 0, mViewWidth, mViewHeight);
        } else {
            mRect.set(0, 0, mViewWidth, mViewHeight);
        }
        requestDraw(isNight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRect != null) {
            // Nothing is drawn at 0% or before the view has a size.
            if (mRect.right != 0 && mRect.bottom != 0) {
                canvas.drawRoundRect(mRect, mRectRadius, mRectRadius, mPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        initProgressRect();
    }

    public void processNightMode(boolean isNightMode) {
        isNight = isNightMode;
        requestDraw(isNight);
    }

    public void setProgress(int percent, boolean charging, boolean isLayout) {
        // Out-of-range levels are clamped: 120 becomes 100 and -5 becomes 0.
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }

        // Redraws on the first call, when forced by layout, or when the level or charging flag
        // changed. A repeat of the same values costs no redraw.
        if (mPercent == -1 || isLayout || mPercent != percent || mCharging != charging) {
            mPercent = percent;
            mCharging = charging;
            requestDraw(isNight);
        }
    }
}
