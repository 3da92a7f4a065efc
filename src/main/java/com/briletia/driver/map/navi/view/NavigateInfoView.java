/*
 * Guidance panel that inflates a fixed layout and shows the next turn icon, the distance to it,
 * the next road name, the remaining distance and time, and the GPS signal status. setNaviInfo
 * fills the panel from one T3NaviInfo update, and reset puts the placeholders back.
 * updateGpsStatus can be called on its own to change only the signal line. A visible flag set
 * through setVisible overrides later setVisibility(VISIBLE) calls, so a hidden panel stays hidden
 * until setVisible(true) or reset clears the flag.
 */
package com.briletia.driver.map.navi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.briletia.driver.map.bean.navi.T3NaviInfo;
import com.briletia.driver.map.utils.DistanceFormatter;
import com.briletia.driver.map.utils.DisplayUtils;
import com.briletia.driver.maplib.R;

public class NavigateInfoView extends LinearLayout implements IVisibility {


    private SafeBitmapView mIvNavigateIcon;
    private TextView       mTvNavigateDes;
    private TextView       mGPSView;
    private TextView       mTvNextRoad;
    private TextView       mTvDistance;      // 目的地距离
    private TextView       mTvDistanceUnit;  // 目的地距离单位
    private TextView       mTvHour;          // 剩余小时
    private TextView       mTvHourUnit;      // 剩余小时单位
    private TextView       mTvMinutes;       // 剩余分钟

    private boolean visible = true;         // 用于标记操作更新view可见性


    public NavigateInfoView(Context context) {
        this(context, null);
    }

    public NavigateInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigateInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Inflated with attachToRoot false and then added, so the layout's root becomes this
        // view's only child.
        View root = LayoutInflater.from(context).inflate(R.layout.view_navigate_info, this, false);
        addView(root);

        mIvNavigateIcon = root.findViewById(R.id.iv_navigate_icon);
        mTvNavigateDes = root.findViewById(R.id.tv_navigate_des);
        mGPSView = root.findViewById(R.id.tv_gps_status);
        mTvNextRoad = root.findViewById(R.id.tv_road);
        mTvDistance = root.findViewById(R.id.tv_distance_tip);
        mTvDistanceUnit = root.findViewById(R.id.tv_distance_unit);
        mTvHour = root.findViewById(R.id.tv_hour);
        mTvHourUnit = root.findViewById(R.id.tv_hour_unit);
        mTvMinutes = root.findViewById(R.id.tv_minute);
    }

    /**
     * 拦截所有触摸事件,不传递给子View
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true for every event sends all touches to this view's own onTouchEvent, so
        // controls inside the layout never receive taps.
        return true;
    }

    /**
     * 重置界面显示
     */
    public void reset() {
        // Only the flag is restored here; the current visibility does not change until the next
        // setVisibility call.
        visible = true;
        mIvNavigateIcon.setImageBitmap(null);
        mTvNavigateDes.setText("");
        mTvNextRoad.setText("");
        mTvDistance.setText("--");
        mTvDistanceUnit.setText("");
        mTvHour.setVisibility(GONE);
        mTvHourUnit.setVisibility(GONE);
        mTvMinutes.setText("--");
        // -1 shows the strong-signal text and color with no icon.
        updateGpsStatus(-1);
    }

    /**
     * 显示导航状态对应的数据
     *
     * @param info 导航状态信息
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void setNaviInfo(T3NaviInfo info) {

        // A live bitmap takes priority; otherwise turnType is used as a drawable resource id. When
        // neither applies, the previous icon stays on screen.
        if (info.getTurnIcon() != null && !info.getTurnIcon().isRecycled()) {
            mIvNavigateIcon.setImageBitmap(info.getTurnIcon());
        } else if (info.getTurnType() != -1) {
            mIvNavigateIcon.setImageResource(info.getTurnType());
        }

        // 转换到下个路口的距离
        int distanceToNextRoad = info.getLeftDistanceToNextRoad();
        String distance = distanceToNextRoad >= 1000
                ? DistanceFormatter.formatKilometers(distanceToNextRoad)
                : distanceToNextRoad + "";
        String distanceWithUnit = DistanceFormatter.formatDistance(distanceToNextRoad);

        // 使用不同的字体大小显示
        Spannable spannable = new SpannableString(distanceWithUnit);
        // The 40sp size covers as many leading characters of the formatted text as the number
        // string has. For example, 850 gives a span of 3 characters, while 1500 uses the length of
        // formatKilometers' result.
        spannable.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(), 40.0F)), 0, distance.length()
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvNavigateDes.setText(spannable);

        // 下一个路口名
        mTvNextRoad.setText(info.getNextRoadName());

        // 剩余公里数
        mTvDistance.setText((info.getLeftDistance() >= 1000
                ? String.format("%.1f", info.getLeftDistance() / 1000f)
                : info.getLeftDistance())
                + "");
        // At 1000 or more, the remaining distance is shown in kilometers with one decimal, so
        // 12345 becomes 12.3 with the km unit. Below 1000 it shows raw meters with the m unit.
        mTvDistanceUnit.setText(info.getLeftDistance() >= 1000
                ? getContext().getString(R.string.distance_km)
                : getContext().getString(R.string.distance_m));

        // 剩余时间(显示用：时,分 秒取近似值)
        int hour = info.getLeftTime() / 3600;
        // leftTime is split as seconds: 3725 gives 1 hour and 2 minutes, and leftover seconds are
        // dropped.
        int minute = info.getLeftTime() % 3600 / 60;

        if (hour == 0) {
            mTvHour.setVisibility(GONE);
            mTvHourUnit.setVisibility(GONE);
        } else {
            mTvHour.setVisibility(VISIBLE);
            mTvHourUnit.setVisibility(VISIBLE);
            mTvHour.setText(String.valueOf(hour));
        }

        // 小于一分钟的暂按一分钟
        minute = (hour == 0 && minute == 0) ? 1 : minute;
        // A zero minute is raised to 1 only when the hour is also 0. So 45 shows 1 minute, while
        // 3630 shows 1 hour 0 minutes.
        mTvMinutes.setText(String.valueOf(minute));
    }

    @Override
    public void setVisibility(int visibility) {
        // While the flag is false, VISIBLE requests are dropped, but GONE and INVISIBLE still
        // apply.
        if (!visible && visibility == VISIBLE) {
            return;
        }
        super.setVisibility(visibility);
    }

    @Override
    public void setVisible(boolean visible) {
        // The flag is stored before calling setVisibility, so setVisible(true) is not blocked by
        // the old false value.
        this.visible = visible;
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateGpsStatus(int status) {
        Drawable drawable = null;
        int tipsId = 0, colorId = 0;
        // Status 2 selects the weak resources and 3 the smart ones. -1 gives strong text with no
        // icon, and any other value gives strong text with the strong icon.
        if (status == 2) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_navi_gps_weak, null);
            tipsId = R.string.order_navi_gps_signal_weak;
            colorId = R.color.color_gps_weak;
        } else if (status == 3) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_navi_gps_smart, null);
            tipsId = R.string.order_navi_gps_signal_smart;
            colorId = R.color.color_smart_navi;
        } else if (status == -1) {
            tipsId = R.string.order_navi_gps_signal_strong;
            colorId = R.color.color_gps_strong;
        } else {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_navi_gps_strong, null);
            tipsId = R.string.order_navi_gps_signal_strong;
            colorId = R.color.color_gps_strong;
        }
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size here. A null drawable removes the icon.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        mGPSView.setCompoundDrawables(null, null, drawable, null);
        mGPSView.setText(tipsId);
        mGPSView.setTextColor(getResources().getColor(colorId));
    }
}
