/*
 * An image button with the same two drawing modes as the overview button: default day/night
 * selector drawables, or caller-supplied on/off bitmaps. The only difference is that the default
 * image set is chosen by the parallelType XML attribute. setChecked stores the state and either
 * swaps bitmaps or sets the selected state. reDrawBackground installs the bitmaps and reapplies
 * the state, and recycleResource frees them. processNightMode changes drawables only while no
 * complete bitmap pair is present.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.briletia.driver.maplib.R;

public class ParallelButtonView extends AppCompatImageView implements DayNightView {
    private Drawable mDefaultBackgroundDay;
    private Drawable mDefaultBackgroundNight;
    private Drawable mDefaultImageDay;
    private Drawable mDefaultImageNight;
    private boolean isON = false;
    private Bitmap parallelSubBitmap;
    private Bitmap parallelMainBitmap;
    /**
     * Image set read from XML: 1 for elevated road, 2 for opposite-lane switch, anything else for
     * normal parallel road.
     */
    private int parallelType = 0;

    public ParallelButtonView(Context context) {
        this(context, null);
    }

    public ParallelButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ParallelButtonView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        try {
            // If the attribute is missing or attrs is null, the type is 0. The TypedArray is
            // recycled as soon as the value is read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParallelButtonView);
            parallelType = typedArray.getInt(R.styleable.ParallelButtonView_parallelType, 0); // 默认0-普通状态
            typedArray.recycle();

            // Only the image drawables depend on the type. Unknown values such as 5 get the normal
            // parallel-road images.
            if (parallelType == 1) {//高架
                mDefaultImageDay = getResources().getDrawable(R.drawable.navi_icon_parallel_elevate_bg_day_selector);
                mDefaultImageNight = getResources().getDrawable(R.drawable.navi_icon_parallel_elevate_bg_night_selector);
            } else if (parallelType == 2) {    //对向车道
                mDefaultImageDay = getResources().getDrawable(R.drawable.navi_icon_road_switch_opposite_day);
                mDefaultImageNight = getResources().getDrawable(R.drawable.navi_icon_road_switch_opposite_night);
            } else {    //普通状态
                mDefaultImageDay = getResources().getDrawable(R.drawable.navi_icon_parallel_road_bg_day_selector);
                mDefaultImageNight = getResources().getDrawable(R.drawable.navi_icon_parallel_road_bg_night_selector);
            }

            // The background selectors are the same for every type.
            mDefaultBackgroundDay = getResources().getDrawable(R.drawable.navi_icon_bg_day_selector);
            mDefaultBackgroundNight = getResources().getDrawable(R.drawable.navi_icon_bg_night_selector);
            setImageDrawable(mDefaultImageDay);
            setBackground(mDefaultBackgroundDay);
            // No bitmaps exist yet, so this only clears the selected state of the selector
            // drawables.
            setChecked(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processNightMode(boolean isNight) {
        // Night mode is ignored while both bitmaps are set, since they replace the drawables.
        if (parallelSubBitmap == null || parallelMainBitmap == null) {
            setImageDrawable(isNight ? mDefaultImageNight : mDefaultImageDay);
            setBackground(isNight ? mDefaultBackgroundNight : mDefaultBackgroundDay);
        }
    }

    /**
     * 设置背景
     **/
    public void reDrawBackground(Bitmap mainBitmap, Bitmap subBitmap) {
        try {
            // mainBitmap is shown when off and subBitmap when on. Reapplying isON shows the right
            // one at once.
            parallelMainBitmap = mainBitmap;
            parallelSubBitmap = subBitmap;
            setChecked(isON);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁资源
     **/
    public void recycleResource() {
        try {
            // The image is cleared before either bitmap is recycled so the view does not draw a
            // recycled bitmap. Once both are null, setChecked goes back to setSelected.
            if (parallelMainBitmap != null || parallelSubBitmap != null) {
                setImageDrawable(null);
            }
            if (parallelMainBitmap != null) {
                parallelMainBitmap.recycle();
                parallelMainBitmap = null;
            }
            if (parallelSubBitmap != null) {
                parallelSubBitmap.recycle();
                parallelSubBitmap = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置点击状态
     **/
    public void setChecked(boolean on) {
        try {
            isON = on;
            // Both bitmaps must be set. For example, with only the main bitmap set,
            // setChecked(true) just marks the view selected.
            if (parallelSubBitmap != null && parallelMainBitmap != null) {
                setImageBitmap(on ? parallelSubBitmap : parallelMainBitmap);
            } else {
                setSelected(on);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
