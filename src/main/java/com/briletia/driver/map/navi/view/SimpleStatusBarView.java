/*
 * An empty view whose height always equals the status bar height, while its width follows the
 * parent's request.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.briletia.driver.map.utils.DisplayUtils;

public class SimpleStatusBarView extends View {

    private final int mStatusBarHeight;

    public SimpleStatusBarView(Context context) {
        this(context, null);
    }

    public SimpleStatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleStatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once in the constructor and never updated afterwards.
        mStatusBarHeight = DisplayUtils.getStatusBarHeight(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is ignored and replaced with an exact status bar height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(mStatusBarHeight, MeasureSpec.EXACTLY));
    }
}
