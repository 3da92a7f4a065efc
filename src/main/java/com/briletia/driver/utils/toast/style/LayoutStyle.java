/*
 * Toast style whose view is inflated from a layout resource, while gravity, margins and offsets
 * come from the fallback style. Without a fallback these default to centre gravity and zero.
 */
package com.briletia.driver.utils.toast.style;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import toast.ToastStyle;

/**
 * 布局样式
 */
public class LayoutStyle implements ToastStyle<View> {

    /**
     * Toast 视图布局 ID
     */
    private final int layoutRes;

    /**
     * Toast 显示样式, 用于得到预设样式
     */
    private final ToastStyle<?> fallbackStyle;

    public LayoutStyle(@LayoutRes int layoutRes, ToastStyle<?> fallbackStyle) {
        this.layoutRes = layoutRes;
        this.fallbackStyle = fallbackStyle;
    }

    @Override
    public View createView(Context context) {
        // Inflated with a null root, so the layout root's layout_* attributes are not turned into
        // LayoutParams here.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /**
     * Toast 显示重心
     */
    @Override
    public int getGravity() {
        // Same null check as the getters below: with no fallback the toast is centred and every
        // margin and offset is 0.
        return fallbackStyle == null ? Gravity.CENTER : fallbackStyle.getGravity();
    }

    /**
     * 水平 x 轴间距
     */
    @Override
    public float getHorizontalMargin() {
        return fallbackStyle == null ? 0 : fallbackStyle.getHorizontalMargin();
    }

    /**
     * 垂直 y 轴间距
     */
    @Override
    public float getVerticalMargin() {
        return fallbackStyle == null ? 0 : fallbackStyle.getVerticalMargin();
    }

    /**
     * 水平偏移 x 轴
     */
    @Override
    public int getXOffset() {
        return fallbackStyle == null ? 0 : fallbackStyle.getXOffset();
    }

    /**
     * 垂直偏移 y 轴
     */
    @Override
    public int getYOffset() {
        return fallbackStyle == null ? 0 : fallbackStyle.getYOffset();
    }
}
