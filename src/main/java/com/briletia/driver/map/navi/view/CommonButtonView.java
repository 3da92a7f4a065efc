/*
 * A TextView button with an icon above its text that swaps the image, background and text colour
 * between day and night sets taken from the DayNightView styleable attributes. In onDraw it
 * translates the canvas down so the icon-plus-text block sits lower in the view. The height of one
 * line of text is measured lazily, cached, and reset whenever the text changes.
 */
package com.briletia.driver.map.navi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.briletia.driver.maplib.R;

@SuppressLint("AppCompatCustomView")
public class CommonButtonView extends TextView {

    private Drawable mDayImage;
    private Drawable mNightImage;
    private Drawable mCurrentImage;
    private Drawable mDayBackground;
    private Drawable mNightBackground;
    private int mDayTextColor;
    private int mNightTextColor;
    private boolean mHasText;
    /*单行文字的高度*/
    private int textHeight = -1;

    public CommonButtonView(Context context) {
        this(context, null);
    }

    public CommonButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 文字的高度
     */
    private int getTextHeight() {
        if (textHeight == -1) {
            Rect bounds = new Rect();
            TextPaint paint = getPaint();
            // Measures the tight pixel bounds of the whole current text, so the value depends on
            // the glyphs, not on the line height.
            paint.getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
            textHeight = bounds.height();
        }
        return textHeight;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textHeight = -1;
    }

    private void init(Context context, AttributeSet attributeSet) {
        try {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DayNightView);
            mDayImage = a.getDrawable(R.styleable.DayNightView_dayDrawable);
            mNightImage = a.getDrawable(R.styleable.DayNightView_nightDrawable);
            mDayBackground = a.getDrawable(R.styleable.DayNightView_dayBackground);
            mNightBackground = a.getDrawable(R.styleable.DayNightView_nightBackground);
            mDayTextColor = a.getColor(R.styleable.DayNightView_dayTextColor, 0);
            mNightTextColor = a.getColor(R.styleable.DayNightView_nightTextColor, 0xffffffff);
            // Unset attributes give null drawables, a transparent day colour (0), a white night
            // colour and hasText true.
            mHasText = a.getBoolean(R.styleable.DayNightView_hasText, true);

            setGravity(Gravity.CENTER_HORIZONTAL);
            // Applies the day set once the attributes are read; any failure is printed and leaves
            // the view unstyled.
            processNightMode(false);
            a.recycle();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        float offset;

        int padding = getCompoundDrawablePadding();

        float imageHeight = mCurrentImage != null ? mCurrentImage.getBounds().height() : 0;

        int contentHeight;
        if (mHasText) {
            // With text, the offset is a third of the spare height, e.g. height 100, no padding,
            // icon 40, text 20 and drawable padding 10 give content 70 and offset 10.
            contentHeight = (int) (imageHeight + (getTextHeight() + padding));
            offset = (getHeight() - getPaddingBottom() - getPaddingTop() - contentHeight) / 3f;
        } else {
            contentHeight = (int) imageHeight;
            // Icon only: half the spare space, e.g. height 100 with icon 40 gives offset 30.
            offset = (getHeight() - getPaddingBottom() - getPaddingTop() - contentHeight) / 2f;
        }
        canvas.translate(0, offset);
        super.onDraw(canvas);
    }

    public void processNightMode(boolean isNightMode) {
        setBackground(isNightMode ? mNightBackground : mDayBackground);
        setTextColor(isNightMode ? mNightTextColor : mDayTextColor);
        // The image is switched only when both day and night images exist; background and text
        // colour are always switched.
        if (mDayImage != null && mNightImage != null) {
            mCurrentImage = isNightMode ? mNightImage : mDayImage;
            // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
            // with the bounds already on the drawable.
            mCurrentImage.setBounds(0, 0, mCurrentImage.getMinimumWidth(), mCurrentImage.getMinimumHeight());
            setCompoundDrawables(null, mCurrentImage, null, null);
        }
    }

    public void updateDayNightImage(Drawable day, Drawable night, boolean isNightMode) {
        mDayImage = day;
        mNightImage = night;
        mCurrentImage = isNightMode ? mNightImage : mDayImage;
        mCurrentImage.setBounds(0, 0, mCurrentImage.getMinimumWidth(), mCurrentImage.getMinimumHeight());
        setCompoundDrawables(null, mCurrentImage, null, null);
    }

    public void updateImage(Drawable image) {
        // The same drawable is stored for both modes, so later processNightMode calls keep this
        // image.
        mDayImage = image;
        mNightImage = image;
        mCurrentImage = image;
        mCurrentImage.setBounds(0, 0, mCurrentImage.getMinimumWidth(), mCurrentImage.getMinimumHeight());
        setCompoundDrawables(null, mCurrentImage, null, null);
    }
}
