/*
 * An image button with two ways of drawing. By default it shows day or night selector drawables,
 * and its on/off state drives them through the selected state. Once a caller supplies an on and an
 * off bitmap with reDrawBackground, setChecked shows one bitmap or the other, and night mode no
 * longer changes the image. recycleResource frees those bitmaps and returns the button to the
 * selector drawables.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.briletia.driver.maplib.R;

public class OverviewButtonView extends AppCompatImageView implements DayNightView {
    private Drawable mDefaultBackgroundDay;
    private Drawable mDefaultBackgroundNight;
    private Drawable mDefaultImageDay;
    private Drawable mDefaultImageNight;
    /**
     * Last on/off state, kept so that reDrawBackground can show the bitmap matching the current
     * state.
     */
    private boolean isON = false;
    private Bitmap overviewOnBitmap;
    private Bitmap overviewOffBitmap;


    public OverviewButtonView(final Context context) {
        super(context);
        init();
    }

    public OverviewButtonView(final Context context, final AttributeSet attribute) {
        super(context, attribute);
        init();
    }

    public OverviewButtonView(final Context context, final AttributeSet attribute, final int style) {
        super(context, attribute, style);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Errors are printed and swallowed, so if a resource fails to load, the view keeps
        // whatever was set before the failure.
        try {
            mDefaultImageDay = getResources().getDrawable(R.drawable.navi_icon_preview_bg_day_selector);
            mDefaultImageNight = getResources().getDrawable(R.drawable.navi_icon_preview_bg_night_selector);
            mDefaultBackgroundDay = getResources().getDrawable(R.drawable.navi_icon_bg_day_selector);
            mDefaultBackgroundNight = getResources().getDrawable(R.drawable.navi_icon_bg_night_selector);
            setImageDrawable(mDefaultImageDay);
            setBackground(mDefaultBackgroundDay);
            setChecked(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processNightMode(boolean isNight) {
        // When both custom bitmaps are present they are the image, so the day/night drawables are
        // left alone.
        if (overviewOnBitmap == null || overviewOffBitmap == null) {
            setImageDrawable(isNight ? mDefaultImageNight : mDefaultImageDay);
            setBackground(isNight ? mDefaultBackgroundNight : mDefaultBackgroundDay);
        }
    }

    /**
     * 设置开/关状态的背景图
     **/
    public void reDrawBackground(Bitmap mainBitmap, Bitmap subBitmap) {
        try {
            // subBitmap is the "on" image and mainBitmap the "off" image. For example,
            // reDrawBackground(a, b) while on shows b, and the next setChecked(false) shows a.
            overviewOnBitmap = subBitmap;
            overviewOffBitmap = mainBitmap;
            setChecked(isON);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void recycleResource() {
        try {
            if (overviewOffBitmap != null || overviewOnBitmap != null) {
                // The image is cleared before recycling so the view is never left holding a
                // recycled bitmap. Afterwards it shows no image until processNightMode sets the
                // default drawable again, because setChecked only changes the selected state.
                setImageDrawable(null);
            }
            if (overviewOffBitmap != null) {
                overviewOffBitmap.recycle();
                overviewOffBitmap = null;
            }
            if (overviewOnBitmap != null) {
                overviewOnBitmap.recycle();
                overviewOnBitmap = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setChecked(boolean on) {
        try {
            isON = on;
            // Both bitmaps are needed. With only one set, the state falls back to the selector
            // drawables through setSelected.
            if (overviewOnBitmap != null && overviewOffBitmap != null) {
                setImageBitmap(on ? overviewOnBitmap : overviewOffBitmap);
            } else {
                setSelected(on);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
