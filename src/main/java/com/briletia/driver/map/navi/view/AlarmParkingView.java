/*
 * A LinearLayout that inflates an icon-and-text layout into itself and exposes setters that fill
 * the icon and the text. All three constructors reach initView, so both child fields are set
 * before any setter can run. The content and time setters write to the same TextView, so whichever
 * is called last decides the text.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briletia.driver.maplib.R;

public class AlarmParkingView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTextView;

    public AlarmParkingView(@NonNull Context context) {
        this(context, null);
    }

    public AlarmParkingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public AlarmParkingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // lets the following findViewById calls find them.
        View.inflate(context, R.layout.view_alarm_parking, this);
        mImageView = findViewById(R.id.iv_peaking_logo);
        mTextView = findViewById(R.id.tv_peaking_time);
    }

    public void setPeakingContent(String content){
        // A null or empty string leaves the current text unchanged instead of clearing it.
        if (!TextUtils.isEmpty(content)){
            mTextView.setText(content);
        }
    }

    public void setPeakingLogo(@DrawableRes int drawableRes){
        mImageView.setImageResource(drawableRes);
    }

    public void setPeakingTime(int peakingTime){
        // The argument is divided by 60 with integer division before formatting, so 150 gives 2
        // and any value below 60 gives 0.
        mTextView.setText(getContext().getString(R.string.order_peaking_time_tips, peakingTime/60));
    }
}
