/*
 * An image view that skips drawing while its current drawable is a bitmap drawable whose bitmap
 * has been recycled. In every other case it draws as a normal image view. Drawing a recycled
 * bitmap onto a Canvas throws, and returning early here avoids that.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SafeBitmapView extends AppCompatImageView {
    public SafeBitmapView(Context context) {
        super(context);
    }

    public SafeBitmapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeBitmapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The view stays blank for that frame and draws normally again once a drawable with a live
        // bitmap is set.
        if (getDrawable() != null && getDrawable() instanceof BitmapDrawable) {
            final BitmapDrawable drawable = (BitmapDrawable) getDrawable();
            if (drawable.getBitmap() != null && drawable.getBitmap().isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }
}
