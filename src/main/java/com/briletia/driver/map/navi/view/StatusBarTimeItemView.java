/*
 * A text view that shows the current time in 24-hour HH:mm form and updates it from a shared time
 * broadcast receiver. init registers with the receiver, sets 14dp bold text, creates the formatter
 * and shows the time at once. Each onTimeChange callback reformats the current time. onDestroy
 * unregisters this view. The receiver and formatter are only set in init, so init has to run
 * before updateCurrentTime or onDestroy.
 */
package com.briletia.driver.map.navi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.briletia.driver.map.utils.TimeBroadcastReceiver;
import com.briletia.driver.maplib.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StatusBarTimeItemView extends AppCompatTextView implements TimeBroadcastReceiver.TimeChangeListener {

    private TimeBroadcastReceiver mReceiver = null;
    private SimpleDateFormat mTimeFormat;

    public StatusBarTimeItemView(Context context) {
        this(context, null);
    }

    public StatusBarTimeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarTimeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void init() {
        mReceiver = TimeBroadcastReceiver.getInstance();
        mReceiver.register(this.getContext(), this);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // HH is the 24-hour clock: 9:05 in the evening shows as "21:05".
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        updateCurrentTime();
    }

    public void onDestroy() {
        // Unregisters with the same context and listener that init registered.
        mReceiver.unregister(this.getContext(), this);
    }

    @Override
    public void onTimeChange() {
        updateCurrentTime();
    }

    public void processNightMode(boolean isNightMode) {
        setTextColor(getResources().getColor(isNightMode ? R.color.color_time_night : R.color.color_time_day));
    }

    public void updateCurrentTime() {
        // Formatting a Number as an Object treats it as epoch milliseconds, so the boxed current
        // time prints as the local clock time.
        setText(mTimeFormat.format(Long.valueOf(System.currentTimeMillis())));
    }
}
