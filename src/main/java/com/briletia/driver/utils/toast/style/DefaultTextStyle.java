/*
 * Builds the default toast view: a TextView with centred white text on a rounded, translucent
 * background with elevation, sized from the display metrics. createView reads every visual value
 * through the protected getters, so a subclass can change one aspect by overriding one method.
 * Gravity, margins and offsets are delegated to ToastStyleDefaults with this style passed in.
 */
package com.briletia.driver.utils.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import toast.ToastStyleDefaults;
import toast.ToastStyle;

public class DefaultTextStyle implements ToastStyle<TextView> {

    /**
     * 创建对应的 View
     */
    @Override
    public TextView createView(Context context) {
        TextView textView = new TextView(context);

        // Gives the view the platform message id so it can be looked up with
        // findViewById(android.R.id.message).
        textView.setId(android.R.id.message);
        textView.setGravity(getTextGravity(context));
        textView.setTextColor(getTextColor(context));
        // getTextSize has already converted sp to pixels, so the unit here must be PX. Passing SP
        // would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getTextSize(context));

        int paddingHorizontal = getHorizontalPadding(context);
        int paddingVertical = getVerticalPadding(context);

        // Relative padding, so start and end follow the layout direction.
        textView.setPaddingRelative(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        textView.setBackground(this.createBackground(context));
        // Elevation is applied as Z in pixels; for example, 3dp at density 2 lifts the view 6px.
        textView.setZ((float) this.getElevation(context));
        textView.setMaxLines(this.getMaxLines(context));
        return textView;
    }

    /**
     * Toast 显示重心
     */
    @Override
    public int getGravity() {
        return ToastStyleDefaults.getGravity(this);
    }

    /**
     * 水平 x 轴间距
     */
    @Override
    public float getHorizontalMargin() {
        return ToastStyleDefaults.getHorizontalMargin(this);
    }

    /**
     * 垂直 y 轴间距
     */
    @Override
    public float getVerticalMargin() {
        return ToastStyleDefaults.getVerticalMargin(this);
    }

    /**
     * 水平偏移 x 轴
     */
    @Override
    public int getXOffset() {
        return ToastStyleDefaults.getXOffset(this);
    }

    /**
     * 垂直偏移 y 轴
     */
    @Override
    public int getYOffset() {
        return ToastStyleDefaults.getYOffset(this);
    }
    
    /**
     * 得到 TextView 对齐方式
     */
    protected int getTextGravity(Context context) {
        return Gravity.CENTER;
    }

    /**
     * 得到 TextView 文本大小
     */
    protected float getTextSize(Context context) {
        // Converts 16sp using the scaled density, so the user's font scale counts. At density 3
        // and font scale 1 this gives 48px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
    }

    /**
     * 得到 TextView 文本颜色
     */
    protected int getTextColor(Context context) {
        return Color.WHITE;
    }

    /**
     * 得到布局垂直 padding 值
     */
    protected int getVerticalPadding(Context context) {
        // The int cast truncates: 12dp gives 18px at density 1.5, and 31.5 becomes 31 at density
        // 2.625.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    /**
     * 得到布局水平 padding 值
     */
    protected int getHorizontalPadding(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    /**
     * 得到 View 阴影值，单位为像素 px
     */
    protected float getElevation(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
    }

    /**
     * 得到 TextView 最大行数
     */
    protected int getMaxLines(Context context) {
        // Text beyond six lines is cut off.
        return 6;
    }

    /**
     * 得到 TextView 背景
     */
    protected Drawable createBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // 透明度 0 - 255，255 是完全不透明，完全可見
        //       矢量值(0x01 - 0xff), 0x00 是完全透明（此时其餘色彩數值已無意義）
        // 透明度 0  - 100 %，0.0f 是完全透明，不可見 , 1 是完全不透明，完全可見
        // 12345678 对应   alpha red green blue
        drawable.setColor(0xCC1E2642); // 颜色有透明度
        // The corner radius stays a float pixel value (8dp), not truncated like the padding.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
        return drawable;
    }
}
