/*
 * Spacer view that reserves exactly the system status bar height: the height is looked up once in
 * the constructor and forced in onMeasure, while width is measured normally.
 */
package com.t3.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarSpace extends View {

    private final int statusBarHeight;

    public StatusBarSpace(Context context) {
        this(context, null);
    }

    public StatusBarSpace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Looks the framework dimen up by name; id 0 means it isn't defined, and the view then
        // measures zero tall.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides the requested height, so with a 72px bar and wrap_content the view is
        // still 72px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
    }
}
